package com.lanronia.talon.core.support;

import com.lanronia.dbconnection.manager.ServerManager;

/**
 * Gives the server manager that holds the datasources.
 */
public interface IETServerManagerProvider {

	public ServerManager getServerManager();
}
