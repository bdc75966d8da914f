package com.lanronia.dbconnection;

import com.lanronia.dbconnection.manager.ExtendedServerOptionList;
import com.lanronia.dbconnection.manager.ServerOptionList;

/**
 * The definition of a datasource: its settings, and the JDBC connection definition made from
 * them. Two definitions are equal when their unique identifiers are.
 */
public class ServerIdentifier {

	public static final String DATASOURCE_NAME = "DatasourceName"; //$NON-NLS-1$
	public static final String UNIQUE_IDENTIFIER = "UniqueIdentifier"; //$NON-NLS-1$
	public static final String SERVER_TYPE = "ServerType"; //$NON-NLS-1$
	public static final String HOST = "Host"; //$NON-NLS-1$
	public static final String PORT = "Port"; //$NON-NLS-1$
	public static final String DATABASE = "Database"; //$NON-NLS-1$
	public static final String USER = "User"; //$NON-NLS-1$
	public static final String PASSWORD = "Password"; //$NON-NLS-1$
	public static final String JDBC_DRIVER_NAME = "JdbcDriverName"; //$NON-NLS-1$
	public static final String URL = "URL"; //$NON-NLS-1$
	public static final String STRUCTURE_FILTER = "StructureFilter"; //$NON-NLS-1$
	public static final String SHOW_SYSTEM_OBJECTS = "ShowSystemObjects"; //$NON-NLS-1$

	/**
	 * The settings of every definition, in the order they are stored.
	 */
	public static final String[] OPTION_NAMES = {DATASOURCE_NAME, UNIQUE_IDENTIFIER, SERVER_TYPE, HOST, PORT,
			DATABASE, USER, PASSWORD, JDBC_DRIVER_NAME, URL, STRUCTURE_FILTER, SHOW_SYSTEM_OBJECTS};

	private final ServerOptionList options;
	private final ExtendedServerOptionList extendedOptions;
	private JdbcDriver driver;
	private volatile String serverVersion;

	public ServerIdentifier(ServerOptionList options, ExtendedServerOptionList extendedOptions) {
		this.options = options;
		this.extendedOptions = extendedOptions;
	}

	public ServerOptionList getServerOptions() {
		return options;
	}

	public ExtendedServerOptionList getExtendedOptions() {
		return extendedOptions;
	}

	public String getOption(String name) {
		return options.getValue(name);
	}

	public String getUniqueIdentifier() {
		return getOption(UNIQUE_IDENTIFIER);
	}

	/**
	 * @return the datasource's name.
	 */
	public String getAlias() {
		return getOption(DATASOURCE_NAME);
	}

	public EnumServerType getServerType() {
		return EnumServerType.get(getOption(SERVER_TYPE));
	}

	public String getJdbcDriverName() {
		return getOption(JDBC_DRIVER_NAME);
	}

	/**
	 * Makes the connection definition with the given driver.
	 */
	public void createConnectionDef(JdbcDriver jdbcDriver) {
		driver = jdbcDriver;
		options.getServerOption(JDBC_DRIVER_NAME).setValue(jdbcDriver.getName());
	}

	/**
	 * @return the driver of the connection definition, or null before it is made.
	 */
	public JdbcDriver getJdbcDriver() {
		return driver;
	}

	/**
	 * @return the JDBC URL: the one set, else the driver's for the host, port and database.
	 */
	public String getURL() {
		String url = getOption(URL);
		if (url == null || url.isEmpty()) {
			url = driver == null ? null : driver.createURL(getOption(HOST), getOption(PORT), getOption(DATABASE));
		}
		return url;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public boolean equals(Object obj) {
		return obj instanceof ServerIdentifier && getUniqueIdentifier() != null
				&& getUniqueIdentifier().equals(((ServerIdentifier) obj).getUniqueIdentifier());
	}

	public int hashCode() {
		return getUniqueIdentifier() == null ? 0 : getUniqueIdentifier().hashCode();
	}

	public String toString() {
		return getAlias();
	}
}
