package com.lanronia.talon.core;

import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.talon.core.support.IETServerManagerProvider;
import com.lanronia.talon.datasource.explorer.core.contrib.ETDatasourceExplorerContrib;
import com.lanronia.talon.datasource.explorer.core.contrib.ETDatasourceSMProvider;

/**
 * Hands out what the datasource explorer contributes to the talon core: the explorer services
 * and the server manager provider.
 */
public final class ETTalonContributorsProvider {

	private static final ETTalonContributorsProvider instance = new ETTalonContributorsProvider();

	private final IETDatasourceExplorerContrib datasourceExplorer = new ETDatasourceExplorerContrib();

	private final IETServerManagerProvider serverManagerProvider = new ETDatasourceSMProvider();

	private ETTalonContributorsProvider() {
	}

	public static ETTalonContributorsProvider getContributorsProvider() {
		return instance;
	}

	/**
	 * @return the services of the datasource explorer view.
	 */
	public IETDatasourceExplorerContrib getDatasourceExporer() {
		return datasourceExplorer;
	}

	public IETServerManagerProvider getServerManagerProvider() {
		return serverManagerProvider;
	}
}
