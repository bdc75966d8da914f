package com.lanronia.dbobject.generic;

/**
 * A column of a table or view.
 */
public class Column extends ObjectRoot {

	private Object datatype;
	private String computedDefinition;
	private Boolean nullable;

	Column(ObjectIdentifier objectIdentifier) {
		super(objectIdentifier);
	}

	/**
	 * @return the data type as the database spells it, with length or precision, e.g. varchar(50)
	 */
	public Object getDatatype() {
		return datatype;
	}

	/**
	 * @param datatype the data type as the database spells it
	 */
	public void setDatatype(Object datatype) {
		this.datatype = datatype;
	}

	/**
	 * @return the generation expression of a computed column, or null
	 */
	public String getComputedDefinition() {
		return computedDefinition;
	}

	/**
	 * @param computedDefinition the generation expression, or null
	 */
	public void setComputedDefinition(String computedDefinition) {
		this.computedDefinition = computedDefinition;
	}

	/**
	 * @return whether the column takes nulls, or null when the database does not tell
	 */
	public Boolean getNullable() {
		return nullable;
	}

	/**
	 * @param nullable whether the column takes nulls
	 */
	public void setNullable(Boolean nullable) {
		this.nullable = nullable;
	}
}
