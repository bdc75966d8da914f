/*
 * Holds the action's localized texts, filled in by the static initializer from a resource bundle
 * by matching each public static field to the key of the same name.
 */
package com.lanronia.common.datasource.explorer.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the datasource explorer's group action.
 */
public final class ETMessages extends NLS {

	/**
	 * The class's full name is the bundle name, so the properties file sits in the same package,
	 * named after the class.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETCreateDataSourceGroupAction_0;
	public static String ETCreateDataSourceGroupAction_1;
	public static String ETCreateDataSourceGroupAction_2;
	public static String ETCreateDataSourceGroupAction_3;
	public static String ETCreateDataSourceGroupAction_4;

	static {
		// Runs once when the class loads, before any text field is read.
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
