package com.lanronia.common.datasource.core.model.tree;

import com.lanronia.common.datasource.core.ETDatasourceEnum;

/**
 * Makes the nodes of the registry tree.
 */
public interface INodeFactory {

	/**
	 * @param type the kind of node
	 * @param name the node's name
	 * @param data the group's ServerFolder or the datasource's IETDatasource, null for the root
	 */
	public IETDatasourceNode createNode(ETDatasourceEnum type, String name, Object data);
}
