package com.lanronia.common.datasource.explorer.ui.wizards.registration.manager;

import com.lanronia.common.datasource.explorer.ui.wizards.registration.DatasourceRegistrationWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the wizard that registers a new datasource. createDatasourceDialog must run before
 * openDatasourceDialog.
 */
public class ETRegistrationManager {

	private WizardDialog dialog;

	/**
	 * @param shell the parent of the dialog
	 */
	public void createDatasourceDialog(Shell shell) {
		dialog = new WizardDialog(shell, new DatasourceRegistrationWizard(null));
	}

	/**
	 * @return the dialog's return code.
	 */
	public int openDatasourceDialog() {
		return dialog.open();
	}
}
