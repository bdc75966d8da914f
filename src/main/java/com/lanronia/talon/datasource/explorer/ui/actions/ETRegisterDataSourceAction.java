/*
 * Opens the datasource registration dialog from a plain JFace action. run posts the work to the
 * display thread, where a new registration manager creates the dialog on the active workbench
 * shell and then opens it.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.explorer.ui.wizards.registration.manager.ETRegistrationManager;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;

/**
 * Registers a new datasource.
 */
public class ETRegisterDataSourceAction extends Action {
    /**
     * Constructor.
     */
    public ETRegisterDataSourceAction() {
        // The label is a literal string rather than an ETMessages entry, as the NON-NLS marker
        // indicates.
        super("New Data Sources", IAction.AS_UNSPECIFIED); //$NON-NLS-1$
    }

    /**
     * Starts the registration manager.
     */
    public void run() {
        // asyncExec runs the dialog on the UI thread later, so run returns immediately whatever
        // thread calls it.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                ETRegistrationManager registrationManager = new ETRegistrationManager();
                if (registrationManager != null) {
                    // The dialog has to be created with its parent shell before
                    // openDatasourceDialog is called.
                    registrationManager.createDatasourceDialog(ETWorkbenchUtil.getActiveWorkbenchShell().getShell());
                    registrationManager.openDatasourceDialog();
                }
            }
        });
    }
}
