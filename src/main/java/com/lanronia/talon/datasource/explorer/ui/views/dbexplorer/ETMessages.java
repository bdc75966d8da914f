package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import org.eclipse.osgi.util.NLS;

/**
 * <b>Description:</b>
 * <p>
 * This is a wrapper class for the NLS properties file of this package.
 */
public final class ETMessages extends NLS
{
	/**
	 * The bundle name is this class's fully qualified name, so the properties file is
	 * ETMessages.properties in this package.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETCancelAllNodePopulationsAction_0;
	public static String ETCancelAllNodePopulationsAction_1;
	public static String ETCancelDropDownAction_0;
	public static String ETCancelNodePopulationAction_0;
	public static String ETCancelNodePopulationAction_1;
	public static String ETCancelNodePopulationMenu_0;
	public static String ETConfigManager_4;
	public static String ETDBExplorerControl_1;
	public static String ETThunderboltActionGroup_0;

	// To prevent accidentally instantiating the class containing the constants
	private ETMessages()
	{
	}

	// This needs to come after the static String's are declared
	static
	{
		// NLS fills each public static String field from the property key with the same name.
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
}
