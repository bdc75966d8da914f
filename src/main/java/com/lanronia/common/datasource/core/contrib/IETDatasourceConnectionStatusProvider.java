package com.lanronia.common.datasource.core.contrib;

import com.lanronia.dbconnection.ServerIdentifier;

/**
 * Tells whether a datasource is connected.
 */
public interface IETDatasourceConnectionStatusProvider {

	public boolean isConnectedDatasource(ServerIdentifier server);
}
