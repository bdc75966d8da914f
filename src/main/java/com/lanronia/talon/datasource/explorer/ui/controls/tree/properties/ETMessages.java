/*
 * Holds localized labels for the datasource property sheet. The static block has NLS fill each
 * public static String field from the bundle that shares this class's fully qualified name.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import org.eclipse.osgi.util.NLS;

/**
 * String constants
 * 
 */
public final class ETMessages extends NLS {

    /**
     * The bundle base name is the class name, so the properties file sits beside this class.
     */
    private static final String BUNDLE_NAME = ETMessages.class.getName();

    static {
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }

    // prevents instantiation
    private ETMessages() {
    }
    
    /**
     * Fields 0 and 1 are the organize-by combo labels in ETDatasourceProperty. Field 2 labels the
     * server version row and field 3 labels the connected row.
     */
    public static String ETDatasourceProperty_0;
    public static String ETDatasourceProperty_1;
    public static String ETDatasourceProperty_2;
    public static String ETDatasourceProperty_3;
}
