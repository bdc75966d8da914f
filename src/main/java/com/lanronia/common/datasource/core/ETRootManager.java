package com.lanronia.common.datasource.core;

import com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.model.tree.INodeFactory;
import com.lanronia.common.datasource.core.support.ETServerManagerHolder;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

/**
 * The registry tree the datasource explorer shows: a hidden root, the display root for the
 * registry's root group, and under it the groups and datasources. It follows every change of
 * the registry and then refreshes the explorer view.
 */
public final class ETRootManager implements Observer {

	private static ETRootManager instance;

	private final INodeFactory nodeFactory = ETExplorerManager.getInstance().getExplorerContrib().getNodeFactory();

	/**
	 * The nodes made so far, by group and by datasource unique identifier, kept across changes.
	 */
	private final Map<Object, IETDatasourceNode> nodes = new HashMap<Object, IETDatasourceNode>();

	private final IETDatasourceNode root = nodeFactory.createNode(ETDatasourceEnum.DATASOURCE_ROOT, "", null); //$NON-NLS-1$

	private IETDatasourceNode displayRoot;

	private ETRootManager() {
	}

	public static synchronized ETRootManager getInstance() {
		if (instance == null) {
			instance = new ETRootManager();
			instance.synchronize();
			ETServerManagerHolder.getInstance().getServerManager().addObserver(instance);
		}
		return instance;
	}

	public IETDatasourceNode getRoot() {
		return root;
	}

	/**
	 * @return true for the node of the registry's root group, which is always shown.
	 */
	public boolean isDisplayRoot(Object element) {
		return element != null && element == displayRoot;
	}

	/**
	 * @param parent the node to search under, or null for the whole tree
	 * @param type the kind of node
	 * @param element the node's data: a ServerFolder or an IETDatasource
	 * @return the node, or null
	 */
	public IETDatasourceNode getNodebyElement(IETDatasourceNode parent, ETDatasourceEnum type, Object element) {
		IETDatasourceNode node = parent == null ? root : parent;
		if (node.getType() == type && element != null && element.equals(node.getData())) {
			return node;
		}
		for (IETPresentationElement child : ((IETPresentationElement) node).getChildrenAsCollection()) {
			IETDatasourceNode found = getNodebyElement((IETDatasourceNode) child, type, element);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Takes the registry's change over into the tree, on the user interface thread, and refreshes
	 * the explorer if it is open.
	 */
	public boolean observe(Object value, Object context) {
		Display.getDefault().asyncExec(() -> {
			synchronize();
			IETDatasourceExplorerContrib explorer = ETExplorerManager.getInstance().getExplorerContrib();
			if (ETWorkbenchUtil.findView(explorer.getExplorerViewId()) != null) {
				explorer.refreshDataSourceExplorer(true);
			}
		});
		return true;
	}

	private synchronized void synchronize() {
		ServerFolder rootFolder = ETServerManagerHolder.getInstance().getServerManager().getRootFolder();
		displayRoot = synchronize(rootFolder);
		((IETPresentationElement) displayRoot).setRoot(true);
		((IETPresentationElement) root).setChildren(List.of((IETPresentationElement) displayRoot));
	}

	private IETDatasourceNode synchronize(ServerFolder folder) {
		IETDatasourceNode folderNode = nodes.computeIfAbsent(folder,
				key -> nodeFactory.createNode(ETDatasourceEnum.DATASOURCE_GROUP, folder.getName(), folder));
		List<IETPresentationElement> children = new ArrayList<IETPresentationElement>();
		for (ServerFolder subFolder : folder.getSubFolders()) {
			children.add((IETPresentationElement) synchronize(subFolder));
		}
		for (ServerIdentifier server : folder.getSIDs()) {
			IETDatasourceNode datasourceNode = nodes.get(server.getUniqueIdentifier());
			if (datasourceNode == null) {
				datasourceNode = nodeFactory.createNode(ETDatasourceEnum.DATASOURCE, server.getAlias(), new ETDatasource(server));
				nodes.put(server.getUniqueIdentifier(), datasourceNode);
			}
			((IETDatasource) datasourceNode.getData()).setData(server);
			datasourceNode.setLabel(server.getAlias());
			children.add((IETPresentationElement) datasourceNode);
		}
		((IETPresentationElement) folderNode).setChildren(children);
		return folderNode;
	}

}
