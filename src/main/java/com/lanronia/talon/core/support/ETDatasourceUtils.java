package com.lanronia.talon.core.support;

/**
 * Rules of datasource definitions.
 */
public final class ETDatasourceUtils {

	/**
	 * The longest datasource name allowed.
	 */
	public static final int MAX_DATASOURCE_NAME_LENGTH = 200;

	private ETDatasourceUtils() {
	}

	public static boolean isDatasourceNameTooLong(String name) {
		return name.length() > MAX_DATASOURCE_NAME_LENGTH;
	}
}
