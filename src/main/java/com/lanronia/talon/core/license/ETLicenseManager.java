package com.lanronia.talon.core.license;

/**
 * Answers the licence questions of the product.
 */
public final class ETLicenseManager {

	private static final String TALON_APPLICATION_NAME = "Talon"; //$NON-NLS-1$

	private ETLicenseManager() {
	}

	/**
	 * @return the application name the product runs under.
	 */
	public static String getTalonApplicationName() {
		return TALON_APPLICATION_NAME;
	}
}
