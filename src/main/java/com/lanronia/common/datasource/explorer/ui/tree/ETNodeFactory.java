/*
 * Single shared factory for the registry tree's nodes: getInstance returns the one instance made
 * when the class loads, and createNode wraps a type, name and data in a new ETDatasourceNode.
 */
package com.lanronia.common.datasource.explorer.ui.tree;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.model.tree.INodeFactory;

/**
 * Makes the nodes of the registry tree.
 */
public final class ETNodeFactory implements INodeFactory {

	private static final ETNodeFactory instance = new ETNodeFactory();

	private ETNodeFactory() {
	}

	public static ETNodeFactory getInstance() {
		return instance;
	}

	public IETDatasourceNode createNode(ETDatasourceEnum type, String name, Object data) {
		return new ETDatasourceNode(type, name, data);
	}
}
