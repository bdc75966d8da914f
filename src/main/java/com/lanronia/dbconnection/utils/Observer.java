package com.lanronia.dbconnection.utils;

/**
 * Receives values, such as errors, that a long running operation reports while it goes on.
 */
public interface Observer {

	/**
	 * @param value the reported value
	 * @param context the object reporting it
	 * @return true to go on observing
	 */
	public boolean observe(Object value, Object context);
}
