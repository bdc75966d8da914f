/*
 * Fills the public static text fields through NLS, once on class initialisation, from the
 * properties bundle named after this class.
 */
package com.lanronia.talon.ui.support;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the SQL editor and the object overview.
 */
public final class ETMessages extends NLS {

	/**
	 * The fully qualified class name, so the bundle sits beside this class.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETObjectOverviewDelegate_0;
	public static String ETObjectOverviewDelegate_1;
	public static String ETObjectOverviewDelegate_2;
	public static String ETObjectOverviewDelegate_3;
	public static String ETSQLEditorInput_0;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
