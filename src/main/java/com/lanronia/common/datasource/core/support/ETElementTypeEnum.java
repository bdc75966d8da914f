package com.lanronia.common.datasource.core.support;

/**
 * The types of the elements in the datasource explorer. The types of database objects carry
 * the names of the database object types.
 */
public enum ETElementTypeEnum {
	TABLE(1),
	VIEW(2),
	INDEX(3),
	PRIMARYKEY(4),
	FOREIGNKEY(5),
	SEQUENCE(6),
	SCHEMA(7),
	USER(8),
	PACKAGE(9),
	PACKAGEBODY(10),
	PROCEDURE(15),
	TRIGGER(16),
	FUNCTION(57),
	COLUMN(61),
	PACKAGEPROCEDURE(100),
	PACKAGEFUNCTION(117),
	DATASOURCE(1000),
	DATABASE(1001),
	CODE(1002),
	PRIVILEGE(1003),
	DATA(1004),
	COMMENT(1005),
	DATASOURCEGROUP(2000),
	SCHEMACONTAINER(2010),
	USERCONTAINER(2011),
	SINGLEPACKAGEBODY(2012);

	private final int value;

	ETElementTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	/**
	 * @return the type of that name, or null for an unknown name.
	 */
	public static ETElementTypeEnum getEnum(String name) {
		for (ETElementTypeEnum type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}
}
