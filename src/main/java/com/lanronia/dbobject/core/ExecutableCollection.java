package com.lanronia.dbobject.core;

import com.lanronia.dbobject.generic.ObjectRoot;

import java.util.Collection;

/**
 * A piece of work that gives a collection of objects.
 */
public interface ExecutableCollection extends Executable {

	/**
	 * @return the objects found
	 */
	Collection<ObjectRoot> executeCollection();

	/**
	 * @return the same as {@link #executeCollection()}
	 */
	@Override
	default Object execute() {
		return executeCollection();
	}
}
