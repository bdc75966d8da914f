package com.lanronia.dbobject.generic;

import java.util.Objects;

/**
 * Identifies a database object: its type, catalog, schema, name, specific name (routines) and the
 * object it belongs to (for instance the table of an index).
 */
public class ObjectIdentifier {

	private String name;
	private String schema;
	private String catalog;
	private String specific;
	private EnumObjectType type;
	private ObjectIdentifier parent;

	/**
	 * @return the object name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the object name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the schema, or null on platforms without schemas
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * @param schema the schema
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * @return the catalog (database)
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * @param catalog the catalog (database)
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * @return the specific name, which tells overloaded routines apart
	 */
	public String getSpecific() {
		return specific;
	}

	/**
	 * @param specific the specific name
	 */
	public void setSpecific(String specific) {
		this.specific = specific;
	}

	/**
	 * @return the object type
	 */
	public EnumObjectType getType_() {
		return type;
	}

	/**
	 * @param type the object type
	 */
	public void setType_(EnumObjectType type) {
		this.type = type;
	}

	/**
	 * @return the identifier of the object this one belongs to, or null
	 */
	public ObjectIdentifier getParent() {
		return parent;
	}

	/**
	 * @param parent the identifier of the object this one belongs to
	 */
	public void setParent(ObjectIdentifier parent) {
		this.parent = parent;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectIdentifier)) {
			return false;
		}
		ObjectIdentifier other = (ObjectIdentifier) obj;
		return Objects.equals(name, other.name) && Objects.equals(schema, other.schema)
				&& Objects.equals(catalog, other.catalog) && Objects.equals(specific, other.specific)
				&& type == other.type && Objects.equals(parent, other.parent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, schema, catalog, specific, type, parent);
	}
}
