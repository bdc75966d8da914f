package com.lanronia.dbconnection;

import java.util.Arrays;
import java.util.List;

/**
 * The JDBC drivers the datasources can use. PostgreSQL and MariaDB drivers come with the
 * explorer; the others are used once their driver is installed.
 */
public class JdbcDriverManager {

	private final List<JdbcDriver> drivers = Arrays.asList(
			new JdbcDriver("PostgreSQL", EnumServerType.POSTGRESQL, "org.postgresql.Driver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:postgresql://{0}:{1}/{2}", "5432"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("MariaDB", EnumServerType.MYSQL, "org.mariadb.jdbc.Driver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:mariadb://{0}:{1}/{2}", "3306"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("DB2", EnumServerType.DB2, "com.ibm.db2.jcc.DB2Driver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:db2://{0}:{1}/{2}", "50000"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("DB2 Instance", EnumServerType.DB2INSTANCE, "com.ibm.db2.jcc.DB2Driver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:db2://{0}:{1}/{2}", "50000"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("DB2 for OS/390", EnumServerType.OS390, "com.ibm.db2.jcc.DB2Driver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:db2://{0}:{1}/{2}", "446"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("Oracle", EnumServerType.ORACLE, "oracle.jdbc.OracleDriver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:oracle:thin:@//{0}:{1}/{2}", "1521"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("SQL Server", EnumServerType.SQLSERVER, "com.microsoft.sqlserver.jdbc.SQLServerDriver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:sqlserver://{0}:{1};databaseName={2}", "1433"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("Sybase", EnumServerType.SYBASE, "net.sourceforge.jtds.jdbc.Driver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:jtds:sybase://{0}:{1}/{2}", "5000"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("InterBase", EnumServerType.INTERBASE, "interbase.interclient.Driver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:interbase://{0}:{1}/{2}", "3050"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("Firebird", EnumServerType.FIREBIRD, "org.firebirdsql.jdbc.FBDriver", //$NON-NLS-1$ //$NON-NLS-2$
					"jdbc:firebirdsql://{0}:{1}/{2}", "3050"), //$NON-NLS-1$ //$NON-NLS-2$
			new JdbcDriver("JDBC", EnumServerType.JDBC, null, null, null)); //$NON-NLS-1$

	/**
	 * @return the driver of that name, or null.
	 */
	public JdbcDriver get(String name) {
		for (JdbcDriver driver : drivers) {
			if (driver.getName().equals(name)) {
				return driver;
			}
		}
		return null;
	}

	/**
	 * @return the first driver that matches every criterion given; null criteria match any
	 *         driver.
	 */
	public JdbcDriver recommendDriver(String name, String className, String defaultPort, String urlScheme,
			EnumServerType serverType) {
		for (JdbcDriver driver : drivers) {
			String url = driver.createURL("", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (matches(name, driver.getName()) && matches(className, driver.getClassName())
					&& matches(defaultPort, driver.getDefaultPort())
					&& (urlScheme == null || url != null && url.startsWith(urlScheme))
					&& (serverType == null || serverType == driver.getServerType())) {
				return driver;
			}
		}
		return null;
	}

	private static boolean matches(String criterion, String value) {
		return criterion == null || criterion.equals(value);
	}
}
