package com.lanronia.dbconnection;

/**
 * Gives the identifier quoting of a datasource's platform.
 */
public final class QuoteNameFactory {

	private QuoteNameFactory() {
	}

	/**
	 * @return back quotes for MySQL and MariaDB, double quotes for the other platforms.
	 */
	public static QuoteName create(ServerIdentifier server) {
		return new QuoteName(server.getServerType() == EnumServerType.MYSQL ? "`" : "\""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
