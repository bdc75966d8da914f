package com.lanronia.common.datasource.explorer.ui.tree;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.explorer.contrib.ETNodeAdapterManager;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

/**
 * A node of the registry tree. It is an explorer tree node of type DATASOURCEGROUP or
 * DATASOURCE, so the explorer's menus, drag and drop and actions take it; its content comes from
 * the registry and it has nothing to populate. Its IETTreeNode adapter is the one the node
 * adapters make.
 */
public class ETDatasourceNode extends ETTreeNode implements IETDatasourceNode {

	private final ETDatasourceEnum type;
	private final Object data;

	public ETDatasourceNode(ETDatasourceEnum type, String name, Object data) {
		super(name, type == ETDatasourceEnum.DATASOURCE ? ETElementTypeEnum.DATASOURCE : ETElementTypeEnum.DATASOURCEGROUP,
				null, null);
		this.type = type;
		this.data = data;
		setModelElement(new ETModelElement(getElementType(), data));
		setInternal(type == ETDatasourceEnum.DATASOURCE_ROOT);
	}

	public ETDatasourceEnum getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	/**
	 * @return the datasource's unique identifier; null for the root and the groups.
	 */
	public String getDatasourceID() {
		return data instanceof IETDatasource ? ((IETDatasource) data).getUniqueIdentifier() : null;
	}

	public IETContentProvider getContentProvider() {
		return ETConfigurationManager.getContentProviderforDatasource(getDatasourceID());
	}

	public void populate(int actionType, boolean refresh) {
	}

	public Object getAdapter(Class adapter) {
		return adapter == IETTreeNode.class ? ETNodeAdapterManager.getInstance().getAdapter(adapter, this)
				: super.getAdapter(adapter);
	}
}
