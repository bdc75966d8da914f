/*
 * Holds the localized strings of the action package as public static fields that Eclipse NLS fills
 * in when the class is loaded. The bundle base name is this class's fully qualified name, so NLS
 * looks for a properties file with that name in the same package. Each field receives the value of
 * the key with the same name. Callers only read the fields, for example as action labels, tooltips
 * and job names.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Constant strings used in the action package.
 */
public final class ETMessages extends NLS {	
    /** The bundle for this class's resource. */
	private static final String BUNDLE_NAME = ETMessages.class.getName();
    
    /**
	 * Prevents instantiation.
	 */
	private ETMessages() {
	}

    static {
		// Runs once when the class is loaded, before any field is read, and assigns every public
		// static String field from the bundle.
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
    
    /**
     * Each field name must match a key in the bundle exactly; NLS gives a field without a key a
     * placeholder message that names the missing key.
     */
    public static String ETConnectionActionDelegate_0;
    public static String ETConnectionActionDelegate_1;

	/**
	 * The numeric suffixes need not be consecutive; only the names that exist as fields are
	 * loaded.
	 */
	public static String ETDBExplorerView_9;
	public static String ETDBExplorerView_12;
    public static String ETDBExplorerView_15;	
	public static String ETDBExplorerView_18;
	public static String ETDBExplorerView_22;
	public static String ETDBExplorerView_23;	
	public static String ETDBExplorerView_25;
	public static String ETDBExplorerView_26;
	/**
	 * Used as the label of the object overview action, with _30 as its tooltip.
	 */
	public static String ETDBExplorerView_27;
	/**
	 * _28 and _29 are the refresh action's label and tooltip; _40, _41 and _50 label the open,
	 * show-all and extract actions.
	 */
	public static String ETDBExplorerView_28;
	public static String ETDBExplorerView_29;
	public static String ETDBExplorerView_30;
	public static String ETDBExplorerView_33;
	public static String ETDBExplorerView_34;
	public static String ETDBExplorerView_40;
	public static String ETDBExplorerView_41;
	public static String ETDBExplorerView_42;
	public static String ETDBExplorerView_43;
	public static String ETDBExplorerView_44;
	public static String ETDBExplorerView_45;
	public static String ETDBExplorerView_46;
	public static String ETDBExplorerView_47;
	public static String ETDBExplorerView_48;
	public static String ETDBExplorerView_49;
	public static String ETDBExplorerView_50;

	public static String ETDatasourceDisconnectAction_0;
	public static String ETDatasourceDisconnectAction_1;
	public static String ETDatasourceDisconnectAction_2;
	public static String ETDatasourceDisconnectAction_3;
	public static String ETDatasourceDisconnectAction_4;
	public static String ETDatasourceDisconnectAction_5;
    
	public static String ETDuplicateDatasourceAction_0;
	public static String ETDuplicateDatasourceAction_1;
	public static String ETDuplicateDatasourceAction_2;
	
	public static String ETEnumContextMenuTypes_2;
	public static String ETEnumContextMenuTypes_3;
	public static String ETEnumContextMenuTypes_4;
	public static String ETEnumContextMenuTypes_5;
	public static String ETEnumContextMenuTypes_6;
	public static String ETEnumContextMenuTypes_7;
    
	public static String ETDatasourceUnRegisterAction_0;
	public static String ETDatasourceUnRegisterAction_1;
	public static String ETDatasourceUnRegisterAction_2;
	public static String ETDatasourceUnRegisterAction_3;
	public static String ETDatasourceUnRegisterAction_5;
	public static String ETDatasourceUnRegisterAction_6;
	
	public static String ETDBExplorerFilterActionGroup_0;
	public static String ETEnumContextMenuTypes_0;
	public static String ETEnumContextMenuTypes_1;	
	
    /**
     * Used as the name of the UI job that refreshes a node in the viewer.
     */
    public static String ETDBExplorerControl_1;
	
	public static String ETExpandAllAction_0;
	
	public static String InitialAutoDiscover_0;
	public static String InitialAutoDiscover_1;
	
	/**
	 * These keys have no class prefix or numeric suffix, but they follow the same name-equals-key
	 * rule.
	 */
	public static String Compile;
	public static String Extract;
	public static String Drop;
	
	public static String ETToolbarMenuPreferences_1;
	
}
