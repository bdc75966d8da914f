package com.lanronia.dbobject.core;

/**
 * A piece of work that is prepared first and run later.
 */
public interface Executable {

	/**
	 * @return the result of the work
	 */
	Object execute();
}
