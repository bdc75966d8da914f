package com.lanronia.common.datasource.core.support;

import com.lanronia.dbconnection.manager.ServerManager;

/**
 * Holds the server manager with the registered datasources.
 */
public final class ETServerManagerHolder {

	private static final ETServerManagerHolder instance = new ETServerManagerHolder();

	private ServerManager serverManager;

	private ETServerManagerHolder() {
	}

	public static ETServerManagerHolder getInstance() {
		return instance;
	}

	/**
	 * @return the server manager, loading the registry on first use.
	 */
	public synchronized ServerManager getServerManager() {
		if (serverManager == null) {
			serverManager = new ServerManager();
		}
		return serverManager;
	}
}
