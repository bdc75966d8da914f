package com.lanronia.talon.core.model.tree;

/**
 * Something that belongs to a datasource.
 */
public interface IETDatasourceInfo {

	/**
	 * @return the unique identifier of the datasource.
	 */
	public String getDatasourceID();
}
