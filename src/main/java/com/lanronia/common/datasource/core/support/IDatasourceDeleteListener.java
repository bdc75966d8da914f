package com.lanronia.common.datasource.core.support;

/**
 * Takes part in the deletion of a datasource.
 */
public interface IDatasourceDeleteListener {

	/**
	 * @return false to refuse the deletion.
	 */
	public boolean beforeDatasourceDelete(IETDatasource datasource);
}
