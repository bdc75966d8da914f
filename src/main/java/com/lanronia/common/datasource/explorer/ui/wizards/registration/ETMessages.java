/*
 * Holds the texts of the registration wizard and its page, filled from the properties bundle named
 * after this class when it loads.
 */
package com.lanronia.common.datasource.explorer.ui.wizards.registration;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the datasource registration wizard.
 */
public final class ETMessages extends NLS {

	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String DatasourceRegistrationWizard_0;
	public static String DatasourceRegistrationPage_0;
	public static String DatasourceRegistrationPage_1;
	public static String DatasourceRegistrationPage_2;
	public static String DatasourceRegistrationPage_3;
	public static String DatasourceRegistrationPage_4;
	public static String DatasourceRegistrationPage_5;
	public static String DatasourceRegistrationPage_6;
	public static String DatasourceRegistrationPage_7;
	public static String DatasourceRegistrationPage_8;
	public static String DatasourceRegistrationPage_9;
	/**
	 * Shown when the trimmed name is empty.
	 */
	public static String DatasourceRegistrationPage_10;
	/**
	 * Formatted with the name; shown for a taken name by the page's check and by the wizard's
	 * finish.
	 */
	public static String DatasourceRegistrationPage_11;
	/**
	 * Formatted with the maximum name length as a string.
	 */
	public static String DatasourceRegistrationPage_12;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
