package com.lanronia.common.datasource.core.contrib;

import com.lanronia.common.datasource.core.model.tree.INodeFactory;

/**
 * The services of the datasource explorer view that the registry tree uses.
 */
public interface IETDatasourceExplorerContrib {

	public String getExplorerViewId();

	/**
	 * @return the factory of the registry tree's nodes.
	 */
	public INodeFactory getNodeFactory();

	/**
	 * Refreshes the whole explorer view, if it is open.
	 */
	public void refreshDataSourceExplorer(boolean updateLabels);
}
