/*
 * Fills the static fields from the properties bundle named after this class, matching each key to
 * a field name, once when the class loads.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the database actions.
 */
public final class ETMessages extends NLS {

	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETDropAction_0;
	public static String ETDropAction_1;
	public static String ETDropAction_2;
	public static String ETExtractAction_0;
	public static String ETTBAction_0;
	public static String ETTBAction_1;
	public static String ETTBAction_2;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
