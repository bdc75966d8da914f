/*
 * Loads the preference page's texts from a resource bundle into the static fields when the class
 * is first used.
 */
package com.lanronia.talon.datasource.explorer.ui.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the explorer's preference page.
 */
public final class ETMessages extends NLS {

	/**
	 * The bundle is the properties file named after this class, in its package.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	/**
	 * Each field name must match a key in the bundle, or the field gets no text from it.
	 */
	public static String ETDBExplorerPreferencePage_0;
	public static String ETDBExplorerPreferencePage_1;
	public static String ETDBExplorerPreferencePage_2;
	public static String ETDBExplorerPreferencePage_3;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
