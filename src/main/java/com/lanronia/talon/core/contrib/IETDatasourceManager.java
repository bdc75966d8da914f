package com.lanronia.talon.core.contrib;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.talon.core.support.ETModelElement;

/**
 * The dialogs that register a datasource and log in to one.
 */
public interface IETDatasourceManager {

	public void createDatasourceDialog();

	/**
	 * @return the dialog's return code.
	 */
	public int openDatasourceDialog();

	/**
	 * @return the group the registered datasource was put in, or null.
	 */
	public ServerFolder getServerFolder();

	/**
	 * @return the registered datasource, or null.
	 */
	public IETDatasource getDatasource();

	/**
	 * Asks for the credentials of a datasource whose connection needs them or failed.
	 * 
	 * @param modelElement the datasource's model element
	 * @param error the error of the failed connection, or null
	 * @return false if the user cancelled
	 */
	public boolean createLoginDialog(ETModelElement modelElement, String error);
}
