package com.lanronia.common.datasource.core.model.tree;

import com.lanronia.common.datasource.core.ETDatasourceEnum;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A node of the registry tree: the root, a group of datasources or a datasource.
 */
public interface IETDatasourceNode extends IAdaptable {

	public ETDatasourceEnum getType();

	/**
	 * @return the group's ServerFolder, or the datasource's IETDatasource.
	 */
	public Object getData();

	public IAdaptable getParent();

	public void setBusy(boolean busy);

	public String getLabel();

	public void setLabel(String label);
}
