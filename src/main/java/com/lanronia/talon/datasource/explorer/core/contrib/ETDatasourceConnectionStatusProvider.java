/*
 * Reports a datasource as connected by asking the content provider registered for its
 * ServerIdentifier's unique identifier; when no provider is registered, the answer is false.
 */
package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.contrib.IETDatasourceConnectionStatusProvider;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;

public class ETDatasourceConnectionStatusProvider implements
		IETDatasourceConnectionStatusProvider {

	public ETDatasourceConnectionStatusProvider() {
		super();
	}

	public boolean isConnectedDatasource(ServerIdentifier sid) {
		IETContentProvider cp = 
			ETConfigurationManager.getContentProviderforDatasource(sid.getUniqueIdentifier());
		if(cp != null){
			return cp.isConnected();
		}
		return false;	
	}

}
