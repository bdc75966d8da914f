/*
 * Holds the export action's label and tool tip, filled from the properties bundle named after this
 * class when it loads.
 */
package com.lanronia.common.datasource.exporter.ui.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the action that exports datasources.
 */
public final class ETMessages extends NLS {

	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETExportDatasourcesAction_0;
	public static String ETExportDatasourcesAction_1;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
