package com.lanronia.common.datasource.explorer.contrib;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.ETRootManager;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.core.contrib.ETDatasourceNodeAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Adapts the nodes of the registry tree through the node adapters, and finds the registry node
 * of a tree node.
 */
public final class ETNodeAdapterManager {

	private static final ETNodeAdapterManager instance = new ETNodeAdapterManager();

	private final List<IETDatasourceNodeAdapter> adapters = Arrays.<IETDatasourceNodeAdapter> asList(new ETDatasourceNodeAdapter());

	private ETNodeAdapterManager() {
	}

	public static ETNodeAdapterManager getInstance() {
		return instance;
	}

	/**
	 * @return the first adapter of the node that a node adapter makes, or null.
	 */
	public Object getAdapter(Class adapter, IETDatasourceNode node) {
		for (IETDatasourceNodeAdapter nodeAdapter : adapters) {
			if (nodeAdapter.canCreateAdapter(adapter)) {
				return nodeAdapter.createNodeAdapter(adapter, node);
			}
		}
		return null;
	}

	/**
	 * Makes the adapters of the registry children of the tree node's registry node, where a node
	 * adapter makes them.
	 */
	public void populateChildAdapters(Class adapter, IETTreeNode parentNode) {
		if (!(parentNode instanceof IETDatasourceNode)) {
			return;
		}
		for (IETPresentationElement child : parentNode.getChildrenAsCollection()) {
			getAdapter(adapter, (IETDatasourceNode) child);
		}
	}

	/**
	 * @return the registry node of the datasource the tree node belongs to, or null.
	 */
	public IETDatasourceNode getDatasourceNode(IETTreeNode node) {
		return node.getDatasourceID() == null ? null
				: ETRootManager.getInstance().getNodebyElement(null, ETDatasourceEnum.DATASOURCE,
						ETConfigurationManager.getDatasourcebyID(node.getDatasourceID()));
	}
}
