package com.lanronia.talon.ui.actions;

import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;

/**
 * Connects a datasource and returns when the connection is made or has failed.
 */
public class ETDatasourceConnectProgress {

	private String datasourceID;
	private Object consumer;

	public void setDatasourceID(String datasourceID) {
		this.datasourceID = datasourceID;
	}

	/**
	 * @param consumer the object that waits for the connection, such as a tree node
	 */
	public void setConsumer(Object consumer) {
		this.consumer = consumer;
	}

	/**
	 * Connects the datasource's content provider, unless it is connected already. A failed
	 * connection leaves it disconnected.
	 */
	public void execute() {
		IETDBContentProvider provider = (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(datasourceID);
		if (provider != null && !provider.isConnected()) {
			provider.connect();
		}
	}
}
