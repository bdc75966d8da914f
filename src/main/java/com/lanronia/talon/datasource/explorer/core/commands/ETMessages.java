/*
 * Holds the title (ETPopulationsAction_0) and message (ETPopulationsAction_1) for population error
 * dialogs. The static block has NLS fill each field from the bundle named after this class.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import org.eclipse.osgi.util.NLS;

 /**
  * ETMessages.java
  * Provides run-time messages.
  */
  
public class ETMessages {
 	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETPopulationsAction_0;
	public static String ETPopulationsAction_1;
	
	static { NLS.initializeMessages(BUNDLE_NAME, ETMessages.class); }

	private ETMessages() {
		// Do not instantiate
	}
}
