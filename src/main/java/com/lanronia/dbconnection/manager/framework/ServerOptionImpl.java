package com.lanronia.dbconnection.manager.framework;

import com.lanronia.dbconnection.manager.ServerOption;

/**
 * A named setting of a datasource definition.
 */
public class ServerOptionImpl implements ServerOption {

	private final String name;
	private Object value;

	public ServerOptionImpl(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * A free setting, such as a JDBC connection property, named by a path and a name.
	 */
	public static class CustomExtendedOption extends ServerOptionImpl {

		private final String path;

		public CustomExtendedOption(String path, String name, String value) {
			super(name, value);
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
}
