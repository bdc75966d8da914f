/*
 * A WizardDialog subtype that adds nothing of its own; datasource wizards open in it with a parent
 * shell and a wizard.
 */
package com.lanronia.common.datasource.explorer.ui.wizards.base;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog the datasource wizards open in.
 */
public class ETWizardDialog extends WizardDialog {

	public ETWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}
}
