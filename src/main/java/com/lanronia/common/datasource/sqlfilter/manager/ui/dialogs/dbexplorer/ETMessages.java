/*
 * Holds the dialog's texts as static fields that NLS fills, when the class loads, from the bundle
 * named after this class. Each field name must match a key in that bundle.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the explorer filter dialog.
 */
public final class ETMessages extends NLS {

	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETDBExplorerFilterDialog_0;
	public static String ETDBExplorerFilterDialog_1;
	public static String ETDBExplorerFilterDialog_2;
	public static String ETDBExplorerFilterDialog_3;
	public static String ETDBExplorerFilterDialog_4;
	public static String ETDBExplorerFilterDialog_5;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
