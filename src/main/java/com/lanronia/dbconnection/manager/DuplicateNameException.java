package com.lanronia.dbconnection.manager;

/**
 * A datasource or group of that name exists already.
 */
public class DuplicateNameException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateNameException(String name) {
		super(name);
	}
}
