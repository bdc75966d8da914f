package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.DuplicateNameException;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.talon.commons.beans.IETContentProviderInfo;
import com.lanronia.talon.core.ETTalonContributorsProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The core's access to the registered datasources and their content providers, and the
 * datasource and provider of the node selected in the explorer.
 */
public final class ETConfigurationManager {

	private static final Map<String, IETContentProvider> providers = new ConcurrentHashMap<String, IETContentProvider>();

	private static volatile String selectedDataSourceId;

	private static volatile IETContentProvider currentContentProvider;

	private ETConfigurationManager() {
	}

	public static ServerManager getServerManager() {
		return ETTalonContributorsProvider.getContributorsProvider().getServerManagerProvider().getServerManager();
	}

	/**
	 * @return the datasource with that unique identifier, or null.
	 */
	public static IETDatasource getDatasourcebyID(String uniqueIdentifier) {
		ServerIdentifier server = getServerManager().getServerByUniqueIdentifier(uniqueIdentifier);
		return server == null ? null : new ETDatasource(server);
	}

	public static IETDatasource[] getDatasources() {
		List<ServerIdentifier> servers = getServerManager().getServers();
		IETDatasource[] datasources = new IETDatasource[servers.size()];
		for (int i = 0; i < datasources.length; i++) {
			datasources[i] = new ETDatasource(servers.get(i));
		}
		return datasources;
	}

	public static ServerOptionList getServerOptions(IETDatasource datasource) {
		return ((ServerIdentifier) datasource.getData()).getServerOptions();
	}

	/**
	 * Registers a datasource in a group.
	 * 
	 * @throws DuplicateNameException if a datasource of that name exists
	 */
	public static IETDatasource addDatasource(ServerOptionList options, ServerFolder folder,
			ExtendedServerOptionList extendedOptions) throws DuplicateNameException {
		return new ETDatasource(getServerManager().addServer(options, extendedOptions, folder));
	}

	public static void moveDatasource(IETDatasource datasource, ServerFolder folder) {
		getServerManager().moveServer((ServerIdentifier) datasource.getData(), folder);
	}

	/**
	 * Removes a datasource that is being deleted from the registry.
	 */
	public static void onDeleteDatasource(IETDatasource datasource) {
		getServerManager().removeServer((ServerIdentifier) datasource.getData());
	}

	/**
	 * @return the content provider of the datasource, or null if none was made.
	 */
	public static IETContentProvider getContentProviderforDatasource(String uniqueIdentifier) {
		return uniqueIdentifier == null ? null : providers.get(uniqueIdentifier);
	}

	/**
	 * Makes the content provider that the platform's configuration names for the datasource.
	 * 
	 * @return the provider, or null if the platform has no configuration or its provider cannot
	 *         be made
	 */
	public static IETContentProvider createContentProvider(IETDatasource datasource) {
		IETContentProviderInfo info = ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer()
				.getContentProviderInfo(datasource.getServerType());
		if (info == null) {
			return null;
		}
		try {
			IETContentProvider provider = (IETContentProvider) Class.forName(info.getProviderClass())
					.getConstructor().newInstance();
			provider.setDatasourceID(datasource.getUniqueIdentifier());
			provider.initialize();
			return provider;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	public static void addToFromDatasourcetoProviderMap(IETDatasource datasource, IETContentProvider provider) {
		providers.put(datasource.getUniqueIdentifier(), provider);
	}

	public static void removeFromDatasourcetoProviderMap(IETDatasource datasource) {
		providers.remove(datasource.getUniqueIdentifier());
	}

	public static void setSelectedDataSourceId(String datasourceId) {
		selectedDataSourceId = datasourceId;
	}

	public static void setCurrentContentProvider(IETContentProvider provider) {
		currentContentProvider = provider;
	}

	/**
	 * @return the content provider of the node selected in the explorer, or null.
	 */
	public static IETContentProvider getCurrentContentProvider() {
		return currentContentProvider;
	}
}
