package com.lanronia.dbconnection;

import com.lanronia.dbconnection.utils.ETRuntimeException;

/**
 * A connection to a datasource could not be made or was lost.
 */
public class ConnectionRuntimeException extends ETRuntimeException {

	private static final long serialVersionUID = 1L;

	public ConnectionRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
