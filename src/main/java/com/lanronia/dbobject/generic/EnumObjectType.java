package com.lanronia.dbobject.generic;

/**
 * The types of database objects.
 */
public enum EnumObjectType {
	CATALOG, SCHEMA, TABLE, VIEW, COLUMN, INDEX, PRIMARYKEY, FOREIGNKEY, TRIGGER, PROCEDURE, FUNCTION, SEQUENCE,
	PACKAGE, PACKAGEBODY, USER;

	/**
	 * @return the name of the type, the name of its constant
	 */
	public String getName() {
		return name();
	}

	/**
	 * @param name a type name, as {@link #getName()} gives it
	 * @return the type of that name, or null when there is none
	 */
	public static EnumObjectType get(String name) {
		for (EnumObjectType type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @param name a type name, as {@link #getName()} gives it
	 * @return the type of that name, or null when there is none
	 */
	public static EnumObjectType getByName(String name) {
		return get(name);
	}
}
