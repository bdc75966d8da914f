/*
 * An unchecked exception that carries a message and, optionally, the failure that caused it.
 */
package com.lanronia.dbconnection.utils;

/**
 * Unchecked failure of a datasource operation.
 */
public class ETRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ETRuntimeException(String message) {
		super(message);
	}

	/**
	 * Keeps the original failure as the cause, so its stack trace is kept.
	 */
	public ETRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
