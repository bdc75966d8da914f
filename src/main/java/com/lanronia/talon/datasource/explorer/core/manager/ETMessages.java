/*
 * Holds the localized strings for the node info page; NLS fills each public static field from the
 * same-named key in the bundle when the class initializes.
 */
package com.lanronia.talon.datasource.explorer.core.manager;

import org.eclipse.osgi.util.NLS;

public class ETMessages extends NLS
{
    private static final String BUNDLE_NAME =
	"com.lanronia.talon.datasource.explorer.core.manager.ETMessages"; //$NON-NLS-1$

    private ETMessages()
    {
    }

    public static String ETNodeInfoPage_0;

    public static String ETNodeInfoPage_1;

    public static String ETNodeInfoPage_2;

    public static String ETNodeInfoPage_3;

    static
    {
	NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }
}
