/*
 * Registers default values for the DB Explorer preferences in the plugin's preference store: a
 * maximum node count of 1000 and connect-on-expand off. The Eclipse preference runtime calls
 * initializeDefaultPreferences to fill in these defaults.
 */
package com.lanronia.talon.datasource.explorer.ui.preferences;

import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The Class ETDBExplorerPreferenceInitializer. Initializes the preference store
 * with all the required preferences.
 */
public class ETDBExplorerPreferenceInitializer extends AbstractPreferenceInitializer
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	public void initializeDefaultPreferences()
	{
		IPreferenceStore store = ETDatasourceExplorerPlugin.getDefault().getPreferenceStore();

		// setDefault changes only the default, so a value the user has stored still takes
		// precedence over it.
		store.setDefault(IETDBExplorerPreferences.MAX_NODE_COUNT,
				IETDBExplorerPreferences.MAX_NODE_COUNT_DEFAULT);
		store.setDefault(IETDBExplorerPreferences.CONNECT_ON_EXPAND,
				IETDBExplorerPreferences.CONNECT_ON_EXPAND_DEFAULT);
	}
}
