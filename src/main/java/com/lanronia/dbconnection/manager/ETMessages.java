/*
 * Static message field that NLS fills from the bundle named after this class; ServerManager_0 is
 * used as the root group's name.
 */
package com.lanronia.dbconnection.manager;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the datasource registry.
 */
public final class ETMessages extends NLS {

	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ServerManager_0;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
