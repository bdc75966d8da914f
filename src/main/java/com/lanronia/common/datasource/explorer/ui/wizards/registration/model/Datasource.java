package com.lanronia.common.datasource.explorer.ui.wizards.registration.model;

import com.lanronia.dbconnection.manager.ServerOptionList;

/**
 * A datasource the registration wizard registered: its settings and its group.
 */
public class Datasource {

	private final ServerOptionList options;
	private final DatasourceGroup datasourceGroup;

	public Datasource(ServerOptionList options, DatasourceGroup datasourceGroup) {
		this.options = options;
		this.datasourceGroup = datasourceGroup;
	}

	public DatasourceGroup getDatasourceGroup() {
		return datasourceGroup;
	}

	/**
	 * @param name a setting's name, as the constants of ServerIdentifier give it
	 * @return the setting's value, or null
	 */
	public Object getProperty(String name) {
		return options.getValue(name);
	}
}
