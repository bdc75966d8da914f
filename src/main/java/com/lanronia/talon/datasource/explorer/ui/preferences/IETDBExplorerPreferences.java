package com.lanronia.talon.datasource.explorer.ui.preferences;

/**
 * The Interface IETDBExplorerPreferences.
 */
public interface IETDBExplorerPreferences
{
	/** The MAX_NODE_COUNT preference. */
	public static final String MAX_NODE_COUNT = "MAX_NODE_COUNT"; //$NON-NLS-1$

	/** The Constant MAX_NODE_COUNT_DEFAULT. */
	public static final int MAX_NODE_COUNT_DEFAULT = 1000;

	/** The CONNECT_ON_EXPAND preference. */
	public static final String CONNECT_ON_EXPAND = "CONNECT_ON_EXPAND"; //$NON-NLS-1$

	/** The Constant CONNECT_ON_EXPAND_DEFAULT. */
	public static final boolean CONNECT_ON_EXPAND_DEFAULT = false;
}
