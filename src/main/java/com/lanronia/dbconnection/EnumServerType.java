package com.lanronia.dbconnection;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The database platforms a datasource can be defined for.
 */
public enum EnumServerType {
	DB2(1, "DB2", "DB2"), //$NON-NLS-1$ //$NON-NLS-2$
	ORACLE(2, "Oracle", "Oracle"), //$NON-NLS-1$ //$NON-NLS-2$
	OS390(3, "DB2 for OS/390", "OS390"), //$NON-NLS-1$ //$NON-NLS-2$
	SQLSERVER(4, "Microsoft SQL Server", "SQLServer"), //$NON-NLS-1$ //$NON-NLS-2$
	SYBASE(5, "Sybase", "Sybase"), //$NON-NLS-1$ //$NON-NLS-2$
	MYSQL(6, "MySQL / MariaDB", "MySQL"), //$NON-NLS-1$ //$NON-NLS-2$
	JDBC(8, "JDBC", "JDBC"), //$NON-NLS-1$ //$NON-NLS-2$
	POSTGRESQL(16, "PostgreSQL", "PostgreSQL"), //$NON-NLS-1$ //$NON-NLS-2$
	DB2INSTANCE(17, "DB2 Instance", "DB2Instance"), //$NON-NLS-1$ //$NON-NLS-2$
	INTERBASE(18, "InterBase", "Interbase"), //$NON-NLS-1$ //$NON-NLS-2$
	FIREBIRD(19, "Firebird", "Firebird"); //$NON-NLS-1$ //$NON-NLS-2$

	private final int value;
	private final String displayName;
	private final String className;

	EnumServerType(int value, String displayName, String className) {
		this.value = value;
		this.displayName = displayName;
		this.className = className;
	}

	/**
	 * @return the numeric value of the platform.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * @return the platform name shown to the user.
	 */
	public String getName() {
		return displayName;
	}

	/**
	 * @return the platform key used in configuration files and mementos.
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className a platform key, as {@link #getClassName()} gives it
	 * @return the platform, or null for an unknown key
	 */
	public static EnumServerType get(String className) {
		for (EnumServerType type : values()) {
			if (type.className.equals(className)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @param enumClass the enumeration class
	 * @return every platform
	 */
	public static Collection<EnumServerType> getAllObjects(Class<EnumServerType> enumClass) {
		return EnumSet.allOf(enumClass);
	}
}
