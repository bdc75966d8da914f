/*
 * Turns datasource model nodes into explorer tree nodes and keeps those tree nodes' server
 * identifiers current. createNodeAdapter chooses the node kind from the model node's type: the
 * root becomes an internal node with empty text, a group becomes a group node built from its
 * ServerFolder, and any other type becomes a datasource node built from the datasource's
 * ServerIdentifier. Each new node is attached to its parent's tree node when the parent adapts to
 * IETTreeNode. Datasource model nodes are remembered by datasource so the change listener can find
 * their tree nodes later.
 */
package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.ETExplorerManager;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.core.support.IETModelChangeEvent;
import com.lanronia.common.datasource.core.support.IETModelChangeListener;
import com.lanronia.common.datasource.explorer.contrib.ETNodeAdapterManager;
import com.lanronia.common.datasource.explorer.contrib.IETDatasourceNodeAdapter;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDBExplorerNodeFactory;

import java.util.HashMap;
import java.util.Map;

public class ETDatasourceNodeAdapter implements IETDatasourceNodeAdapter {
	
	/**
	 * Stays null until the first datasource node is built; the listener checks for null, so events
	 * arriving before then are ignored.
	 */
	private Map<IETDatasource, IETDatasourceNode> datasourceToNodeMap = null;
	/**
	 * Copies the changed datasource's data, as a ServerIdentifier, onto the tree node found
	 * through ETNodeAdapterManager for its model node.
	 */
	private IETModelChangeListener datasourceUpdateListener = new IETModelChangeListener(){
		public void onModelChanged(IETModelChangeEvent event) {
			// event type 3: a datasource was updated
			if(event.getEventType() == 3 && datasourceToNodeMap != null){
				IETDatasource datasource = (IETDatasource)event.getSource();
				IETDatasourceNode datasourceNode = datasourceToNodeMap.get(event.getSource());
				if(datasourceNode != null){
					ETTreeNode node = (ETTreeNode)ETNodeAdapterManager.getInstance().getAdapter(IETTreeNode.class, datasourceNode);
					if(node != null){
						node.setServerIdentifier((ServerIdentifier)datasource.getData());
					}
				}
			}
		}
	};
	
	/**
	 * Answers false for every adapter type, and createNodeAdapter builds nothing unless this
	 * answers true.
	 */
	public boolean canCreateAdapter(Class adapter) {
		return false;
	}

	public Object createNodeAdapter(Class adapter, IETDatasourceNode node) {
		if(canCreateAdapter(adapter)){
			IETTreeNode parentNode = null;
			IETTreeNode newNode = null;
			if(node.getParent() != null){
				parentNode = (IETTreeNode)node.getParent().getAdapter(IETTreeNode.class);
			}
			if(node.getType() == ETDatasourceEnum.DATASOURCE_ROOT){
				newNode = new ETTreeNode("");
				newNode.setInternal(true);
			}else if (node.getType() == ETDatasourceEnum.DATASOURCE_GROUP){
				ServerFolder folder = (ServerFolder)node.getData();
				newNode = ETDBExplorerNodeFactory.instance().createDatasourceGroupNode(folder.toString(), folder);
			}else{
				IETDatasource datasource = (IETDatasource) node.getData();
				ServerIdentifier sid = (ServerIdentifier)datasource.getData();
				newNode = ETDBExplorerNodeFactory.instance().createDatasourceNode(datasource.getDisplayText(), sid);
				// The listener is registered in the same step that creates the map, so it is added
				// once however many datasource nodes follow.
				if(datasourceToNodeMap == null){
					datasourceToNodeMap = new HashMap<IETDatasource, IETDatasourceNode>();
					ETExplorerManager.getInstance().addModelChangeListener(datasourceUpdateListener);
				}
				// Keyed by datasource, so a later node for the same datasource replaces the
				// earlier entry.
				datasourceToNodeMap.put((IETDatasource)node.getData(), node);
			}
			if(parentNode != null){
				parentNode.addChild(newNode);
			}
			return newNode;
		}
		return null;
	}

}
