package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Plugin;

/**
 * Gives the loggers of the datasource plug-ins.
 */
public final class ETLogFactory {

	private ETLogFactory() {
	}

	/**
	 * @param plugin the plug-in the class belongs to; may be null while it starts
	 * @param clazz the class that logs
	 * @return the class's logger
	 */
	public static Log getLog(Plugin plugin, Class<?> clazz) {
		return LogFactory.getLog(clazz);
	}
}
