package com.lanronia.talon.sqlfilter.manager;

import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;

import org.eclipse.core.runtime.Plugin;

/**
 * The SQL filter manager. It runs inside the datasource explorer plug-in, which is its plug-in.
 */
public final class ETSQLFilterManagerPlugin {

	private ETSQLFilterManagerPlugin() {
	}

	/**
	 * @return the plug-in the SQL filter manager runs in; null while it is not started
	 */
	public static Plugin getDefault() {
		return ETDatasourceExplorerPlugin.getDefault();
	}
}
