/*
 * Holds the login wizard's texts; the static block fills each public field from the properties
 * bundle named after this class when the class loads.
 */
package com.lanronia.common.datasource.explorer.ui.wizards.login;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the login wizard.
 */
public final class ETMessages extends NLS {

	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETLoginWizard_0;
	public static String ETLoginWizard_1;
	public static String ETLoginWizard_2;
	public static String ETLoginWizard_3;
	public static String ETLoginWizard_4;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
