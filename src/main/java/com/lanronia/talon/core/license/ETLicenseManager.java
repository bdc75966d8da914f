package com.lanronia.talon.core.license;

import com.lanronia.dbconnection.EnumServerType;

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

	/**
	 * No platform licence is installed with the explorer, so no platform is licensed.
	 * 
	 * @return whether the product is licensed for the platform
	 */
	public static boolean isPlatformLicensed(EnumServerType serverType) {
		return false;
	}
}
