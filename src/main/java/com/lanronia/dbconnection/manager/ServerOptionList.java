package com.lanronia.dbconnection.manager;

import com.lanronia.dbconnection.manager.framework.ServerOptionImpl;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of a datasource definition, by name.
 */
public class ServerOptionList {

	private final Map<String, ServerOption> options = new LinkedHashMap<String, ServerOption>();

	/**
	 * @param names the settings the list holds, each without a value
	 */
	public ServerOptionList(String... names) {
		for (String name : names) {
			options.put(name, new ServerOptionImpl(name, null));
		}
	}

	public Collection<ServerOption> asCollection() {
		return options.values();
	}

	/**
	 * @return the setting of that name, or null if the list has no such setting.
	 */
	public ServerOption getServerOption(String name) {
		return options.get(name);
	}

	/**
	 * @return the setting's value as a string, or null.
	 */
	public String getValue(String name) {
		ServerOption option = options.get(name);
		return option == null || option.getValue() == null ? null : option.getValue().toString();
	}
}
