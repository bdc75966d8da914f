package com.lanronia.talon.datasource.explorer.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class ETToolbarMenuPreferencesAction extends Action {

	public ETToolbarMenuPreferencesAction() {

	}

	@Override
	public void run() {
		// Only these page ids are shown in the dialog.
		String[] displayedPages = {
				"com.lanronia.dbconnection.ui.preferences.DataSourcePreferencePage", //$NON-NLS-1$
				"com.lanronia.common.datasource.sqlfilter.manager.ui.preferences", //$NON-NLS-1$
				"com.lanronia.talon.cachemanager.preferences", //$NON-NLS-1$
		};
		// we will bring up the preference dialog by programmatically creating
		// the menu item.
		// Basically, the same functionality you get if you clicked the menu
		// item at the top of the preference dialog, but we now have control
		// over what is displayed.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The DataSource page is the one selected when the dialog opens, and it must be among the
		// displayed pages.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				shell, "com.lanronia.dbconnection.ui.preferences.DataSourcePreferencePage", //$NON-NLS-1$
				displayedPages, null);
		// Expands the tree so the child pages under these ids are visible at once.
		dialog.getTreeViewer().expandAll();
		dialog.open();

	}

	public String getId() {
		return "com.lanronia.talon.datasource.explorer.toolbarpreferences"; //$NON-NLS-1$
	}

	@Override
	public String getText() {
		return ETMessages.ETToolbarMenuPreferences_1;
	}

}
