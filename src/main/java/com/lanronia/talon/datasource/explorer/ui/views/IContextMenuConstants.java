package com.lanronia.talon.datasource.explorer.ui.views;

/**
 * Constants for the Datasource Explorer context menu
 */
public interface IContextMenuConstants
{
	/** The THUNDERBOLT_ACTIONS group ID. */
	public static final String THUNDERBOLT_ACTIONS = "thunderbolt.actions"; //$NON-NLS-1$

	/** The CONNECT_ACTIONS group ID. */
	public static final String CONNECT_ACTIONS = "group.addition1"; //$NON-NLS-1$

	/** The ORGANIZE_ACTIONS group ID. */
	public static final String ORGANIZE_ACTIONS = "group.addition2"; //$NON-NLS-1$

	/** The REFRESH_ACTION group ID. */
	public static final String REFRESH_ACTION = "group.addition3"; //$NON-NLS-1$
}
