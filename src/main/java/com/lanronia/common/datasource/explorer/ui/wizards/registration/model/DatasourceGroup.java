package com.lanronia.common.datasource.explorer.ui.wizards.registration.model;

import com.lanronia.dbconnection.manager.ServerFolder;

/**
 * The group of the registry a new datasource goes in.
 */
public class DatasourceGroup {

	private final ServerFolder serverFolder;

	public DatasourceGroup(ServerFolder serverFolder) {
		this.serverFolder = serverFolder;
	}

	public ServerFolder getServerFolder() {
		return serverFolder;
	}
}
