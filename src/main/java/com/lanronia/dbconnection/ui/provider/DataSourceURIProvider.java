package com.lanronia.dbconnection.ui.provider;

/**
 * Holds the name of the application that the datasource connections are made for.
 */
public final class DataSourceURIProvider {

	private static String applicationName = null;

	private DataSourceURIProvider() {
	}

	/**
	 * @param name the application name the connections are made for.
	 */
	public static void setApplicationName(String name) {
		applicationName = name;
	}

	/**
	 * @return the application name the connections are made for, or null.
	 */
	public static String getApplicationName() {
		return applicationName;
	}
}
