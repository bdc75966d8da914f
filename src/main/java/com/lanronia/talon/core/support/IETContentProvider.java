package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;

/**
 * Gives the content of one datasource: its connection state and its content configuration.
 */
public interface IETContentProvider {

	public void initialize();

	public void dispose();

	public IETDatasource getDatasource();

	public String getUniqueIdentifier();

	public String getAlias();

	public void setDatasourceID(String datasourceID);

	public boolean isConnected();

	public boolean isConnecting();

	/**
	 * @return the content configuration element with the given id, or null.
	 */
	public Object getElement(String elementID);

	public void addModelChangeListener(IETModelChangeListener listener);

	public void removeModelChangeListener(IETModelChangeListener listener);
}
