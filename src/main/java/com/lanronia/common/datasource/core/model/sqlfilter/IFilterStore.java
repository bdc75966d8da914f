package com.lanronia.common.datasource.core.model.sqlfilter;

import com.lanronia.common.datasource.core.support.IETDatasource;

/**
 * The SQL filter settings of the explorer.
 */
public interface IFilterStore {

	/**
	 * @return true if the datasource has filter settings of its own.
	 */
	public boolean getDatasourceSpecificSetting(IETDatasource datasource);
}
