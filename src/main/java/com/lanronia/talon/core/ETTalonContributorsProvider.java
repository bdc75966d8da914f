package com.lanronia.talon.core;

import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.talon.core.contrib.IETDatasourceManager;
import com.lanronia.talon.core.contrib.IETObjectOverviewDelegate;
import com.lanronia.talon.core.support.IETServerManagerProvider;
import com.lanronia.talon.datasource.explorer.core.contrib.ETDatasourceExplorerContrib;
import com.lanronia.talon.datasource.explorer.core.contrib.ETDatasourceSMProvider;
import com.lanronia.talon.datasource.explorer.core.manager.ETDatasourceManager;
import com.lanronia.talon.ui.support.ETObjectOverviewDelegate;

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

	/**
	 * @return the delegate that shows the overview of a database object.
	 */
	public IETObjectOverviewDelegate getObjectOverviewViewDelegate() {
		return new ETObjectOverviewDelegate();
	}

	public IETServerManagerProvider getServerManagerProvider() {
		return serverManagerProvider;
	}

	/**
	 * @return a new manager of the dialogs that register a datasource and log in to one.
	 */
	public IETDatasourceManager getDatasourceManager() {
		return new ETDatasourceManager();
	}
}
