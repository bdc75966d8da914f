package com.lanronia.talon.datasource.explorer;

/**
 * Constant definitions for plug-in help context IDs
 * 
 */
public interface IHelpContextIds {
	/**
	 * The plugin's help context ID prefix.
	 *
	 */
	public static final String PREFIX = "com.lanronia.talon.help."; //$NON-NLS-1$
	

	/** 
	 * DB Explorer View.
	  */
	public static final String DB_EXPLORER_VIEW = PREFIX + "db_explorer_view"; //$NON-NLS-1$
	
}
