/*
 * Holds the texts of the auto-discover and XML import actions, filled from the properties bundle
 * named after this class when it loads.
 */
package com.lanronia.common.datasource.importer.ui.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the actions that import and discover datasources.
 */
public final class ETMessages extends NLS {

	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETAutoDiscoverDatasourcesAction_0;
	public static String ETAutoDiscoverDatasourcesAction_1;
	/**
	 * Formatted with the server type name, host and port to name each discovered datasource.
	 */
	public static String ETAutoDiscoverDatasourcesAction_2;
	public static String ETAutoDiscoverDatasourcesAction_3;
	/**
	 * Formatted with the registered names joined by line breaks.
	 */
	public static String ETAutoDiscoverDatasourcesAction_4;
	public static String ETImportXMLDatasourcesAction_0;
	public static String ETImportXMLDatasourcesAction_1;
	public static String ETImportXMLDatasourcesAction_2;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
