package com.lanronia.talon.datasource.explorer.utils;

import org.eclipse.osgi.util.NLS;

/**
 * ETMessages class manages error and informational message from Datasource Explorer.
 *
 */
public final class ETMessages extends NLS {
	private static final String BUNDLE_NAME =
		"com.lanronia.talon.datasource.explorer.utils.ETMessages"; //$NON-NLS-1$
	
	/**
	 * NLS fills this field from the bundle key with the same name during static initialization.
	 */
	public static String ETDatasourceImporterUtil_1;
	
	static {
		// Initialize resource bundle.
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
