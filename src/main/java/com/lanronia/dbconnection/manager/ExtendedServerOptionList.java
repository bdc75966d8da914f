/*
 * Keeps the given list itself as its store, and asCollection returns that same list. Setting an
 * option first removes every entry with the same path and name, then appends the new one. Each key
 * therefore keeps one entry, and a changed entry moves to the end.
 */
package com.lanronia.dbconnection.manager;

import com.lanronia.dbconnection.manager.framework.ServerOptionImpl.CustomExtendedOption;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The free settings of a datasource definition: JDBC connection properties under the path
 * {@link #CONNECTION_PROPERTIES}.
 */
public class ExtendedServerOptionList {

	public static final String CONNECTION_PROPERTIES = "ConnectionProperties"; //$NON-NLS-1$

	private final List<CustomExtendedOption> options;

	public ExtendedServerOptionList(List<CustomExtendedOption> options) {
		this.options = options;
	}

	public Collection<CustomExtendedOption> asCollection() {
		return options;
	}

	public void setExtendedOption(String path, String name, String value) {
		removeExtendedOption(path, name);
		options.add(new CustomExtendedOption(path, name, value));
	}

	public void removeExtendedOption(String path, String name) {
		// Removing through the iterator drops every matching entry in one pass without a
		// ConcurrentModificationException.
		for (Iterator<CustomExtendedOption> it = options.iterator(); it.hasNext();) {
			CustomExtendedOption option = it.next();
			if (option.getPath().equals(path) && option.getName().equals(name)) {
				it.remove();
			}
		}
	}
}
