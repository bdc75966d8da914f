/*
 * Runs the datasource registration wizard and the login wizard for the explorer.
 * createDatasourceDialog builds a registration wizard for the server type given at construction,
 * and a dialog around that wizard. openDatasourceDialog, getServerFolder and getDatasource all use
 * those fields, so createDatasourceDialog must be called first. The two getters read the wizard's
 * datasource once the dialog has run. createLoginDialog stands apart: it runs a login wizard on
 * the UI thread and reports whether a connection should still be attempted.
 */
package com.lanronia.talon.datasource.explorer.core.manager;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.explorer.ui.wizards.base.ETWizardDialog;
import com.lanronia.common.datasource.explorer.ui.wizards.login.ETLoginWizard;
import com.lanronia.common.datasource.explorer.ui.wizards.registration.DatasourceRegistrationWizard;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contrib.IETDatasourceManager;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ETDatasourceManager implements IETDatasourceManager {

	/**
	 * Set together with dialog by createDatasourceDialog; both are null before that call.
	 */
	private DatasourceRegistrationWizard wizard;
    private WizardDialog dialog;

    /**
     * Passed to each registration wizard; null when the no-argument constructor was used.
     */
    private EnumServerType serverType = null;

    /**
     * Constructor
     */
    public ETDatasourceManager() {
        this(null);
    }

    public ETDatasourceManager(EnumServerType type) {
        serverType = type;
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.core.contrib.IETDatasourceManager#createDatasourceDialog()
     */
    public void createDatasourceDialog() {
        // The display's active shell becomes the dialog parent; SWT returns null for it when no
        // shell is active.
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        wizard = new DatasourceRegistrationWizard(serverType);
        dialog = new WizardDialog(shell, wizard);
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.core.contrib.IETDatasourceManager#openDatasourceDialog()
     */
    public int openDatasourceDialog()
    {
        // Blocks until the wizard closes and returns the dialog's return code, such as Window.OK.
        return dialog.open();
    }

	/* (non-Javadoc)
	 * @see com.lanronia.talon.core.contrib.IETDatasourceManager#getServerFolder()
	 */
	public ServerFolder getServerFolder() {
		// Null when the wizard holds no datasource; otherwise the folder of that datasource's
		// group.
		return (wizard.getDatasource() != null) ? wizard.getDatasource().getDatasourceGroup().getServerFolder() : null;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.core.contrib.IETDatasourceManager#getDatasource()
	 */
	public IETDatasource getDatasource() {

		// The wizard's datasource is resolved again through the configuration manager by its
		// unique identifier, so the caller gets whatever is registered under that ID.
		String datasourceID = (wizard.getDatasource() != null)
				? (String)wizard.getDatasource().getProperty(ServerIdentifier.UNIQUE_IDENTIFIER) : null;

		return (wizard.getDatasource() != null) ? ETConfigurationManager.getDatasourcebyID(datasourceID)
	                                                                    : null;
	}

    @Override
    public boolean createLoginDialog(final ETModelElement modelElem, final String error) {
        // One-element array so the anonymous Runnable can write the result; it starts true, so a
        // connection is attempted unless the user closes the dialog without OK.
        final boolean[] attemptConnection = {true};
        // syncExec blocks until the Runnable finishes on the UI thread, so the array is read only
        // after the dialog has closed.
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
                ETLoginWizard wizard = new ETLoginWizard();
                wizard.initUIModel(modelElem.getData(), true);
                wizard.setLoginErrors(error);
                WizardDialog dialog = new ETWizardDialog(shell, wizard);
                IETDatasourceManager datasourceManager = ETTalonContributorsProvider.getContributorsProvider()
                                                                .getDatasourceManager();
                // When no datasource manager is contributed, the dialog is never opened and the
                // method returns true.
                if (datasourceManager != null) {
                    // create() builds the dialog's shell before open(), so its layout can be
                    // refreshed first.
                    dialog.create();
                    dialog.getShell().layout();
                    if (dialog.open() != Window.OK) {
                        attemptConnection[0] = false;
                    }
                }
            }

        });

        return attemptConnection[0];
    }
}
