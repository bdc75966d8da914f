package com.lanronia.talon.core.model.tree;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps each datasource's unique identifier to the root node of its database objects.
 */
public final class ETDatasourceNodeMapping {

	private static final Map<String, IETTreeNode> nodes = new ConcurrentHashMap<String, IETTreeNode>();

	private ETDatasourceNodeMapping() {
	}

	public static IETTreeNode get(String uniqueIdentifier) {
		return uniqueIdentifier == null ? null : nodes.get(uniqueIdentifier);
	}

	public static void put(String uniqueIdentifier, IETTreeNode node) {
		nodes.put(uniqueIdentifier, node);
	}

	public static IETTreeNode remove(String uniqueIdentifier) {
		return nodes.remove(uniqueIdentifier);
	}

	/**
	 * @return the database objects node of the datasource behind a datasource node, or null
	 *         if none was made yet.
	 */
	public static IETTreeNode getDatabaseObjectsNode(IETDatasourceNode datasourceNode) {
		Object data = datasourceNode.getData();
		return data instanceof IETDatasource ? get(((IETDatasource) data).getUniqueIdentifier()) : null;
	}
}
