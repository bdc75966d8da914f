/*
 * Fills the static text fields through NLS, once when the class is first initialised, from the
 * properties bundle named after this class.
 */
package com.lanronia.talon.ui.wizards.datasource;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the datasource settings.
 */
public final class ETMessages extends NLS {

	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETDatasourceWizardDialog_1;
	public static String ETDatasourceGroupPage_3;
	public static String ETDatasourceGroupPage_6;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
