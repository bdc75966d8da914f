package com.lanronia.dbconnection;

import java.text.MessageFormat;

/**
 * A JDBC driver: its class and the form of its URLs.
 */
public class JdbcDriver {

	private final String name;
	private final EnumServerType serverType;
	private final String className;
	private final String urlPattern;
	private final String defaultPort;

	/**
	 * @param urlPattern the URL with {0} for the host, {1} for the port and {2} for the database
	 */
	public JdbcDriver(String name, EnumServerType serverType, String className, String urlPattern, String defaultPort) {
		this.name = name;
		this.serverType = serverType;
		this.className = className;
		this.urlPattern = urlPattern;
		this.defaultPort = defaultPort;
	}

	public String getName() {
		return name;
	}

	public EnumServerType getServerType() {
		return serverType;
	}

	/**
	 * @return the class of the java.sql.Driver.
	 */
	public String getClassName() {
		return className;
	}

	public String getDefaultPort() {
		return defaultPort;
	}

	/**
	 * @return the URL for the host, port and database; the default port when none is given.
	 */
	public String createURL(String host, String port, String database) {
		if (urlPattern == null) {
			return null;
		}
		return MessageFormat.format(urlPattern, host == null ? "" : host, //$NON-NLS-1$
				port == null || port.isEmpty() ? defaultPort : port, database == null ? "" : database); //$NON-NLS-1$
	}
}
