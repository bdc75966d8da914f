package com.lanronia.common.datasource.explorer.contrib;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;

/**
 * Makes adapters for the nodes of the registry tree.
 */
public interface IETDatasourceNodeAdapter {

	public boolean canCreateAdapter(Class adapter);

	/**
	 * @return the adapter of the node, or null.
	 */
	public Object createNodeAdapter(Class adapter, IETDatasourceNode node);
}
