package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.support.ETServerManagerHolder;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.talon.core.support.IETServerManagerProvider;

/**
 * Provides a method that is used by the Talon core to get at the server manager instance
 * that contains a datasource.
 * 
 */
public class ETDatasourceSMProvider implements IETServerManagerProvider {

	/**
	 * Return the server manager that contains datasources
	 */
	public ServerManager getServerManager() {
		
		// No reference is kept here; each call asks the ETServerManagerHolder instance again.
		return ETServerManagerHolder.getInstance().getServerManager();
	}

}
