package com.lanronia.dbconnection.manager;

/**
 * A named setting of a datasource definition.
 */
public interface ServerOption {

	public String getName();

	public Object getValue();

	public void setValue(Object value);
}
