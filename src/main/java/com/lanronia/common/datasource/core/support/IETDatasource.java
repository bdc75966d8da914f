package com.lanronia.common.datasource.core.support;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;

/**
 * A registered datasource. Its data is the ServerIdentifier that defines it; two datasources
 * are equal when their unique identifiers are.
 */
public interface IETDatasource {

	public String getUniqueIdentifier();

	/**
	 * @return the name of the datasource.
	 */
	public String getAlias();

	/**
	 * @return the name shown in the explorer.
	 */
	public String getDisplayText();

	public EnumServerType getServerType();

	/**
	 * @return the server's version, known once connected, or null.
	 */
	public String getServerVersion();

	public Object getData();

	public void setData(Object data);

	/**
	 * @return how the explorer organizes the datasource's objects, such as
	 *         "_organize_by_object_type".
	 */
	public String getStructureFilter();

	public void setStructureFilter(String structureFilter);

	public Boolean getShowSystemObjects();

	public ExtendedServerOptionList getExtendedOptionsList();

	/**
	 * Stores the datasource's settings in the registry.
	 */
	public void save();
}
