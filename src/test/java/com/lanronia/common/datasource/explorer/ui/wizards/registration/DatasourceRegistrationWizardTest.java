/*
 * Drives the PostgreSQL registration wizard in a real dialog. A blank name and the name of an
 * already registered datasource must each show their own error and block finishing. A fresh name
 * must finish and land in the root folder, and it then counts as taken.
 */
package com.lanronia.common.datasource.explorer.ui.wizards.registration;

import static com.lanronia.talon.datasource.explorer.ui.actions.ETExplorerJobsTest.firstText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest;

import java.text.MessageFormat;
import java.util.UUID;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The checks of the wizard that registers a datasource: a name must be given and free, on the
 * page as it is typed and again when the wizard finishes.
 */
@RunWith(ETOSGiRunner.class)
public class DatasourceRegistrationWizardTest {

	@Test
	public void emptyAndTakenNamesAreRefused() throws Exception {
		ServerManager registry = ETConfigurationManager.getServerManager();
		// Registering a datasource first yields a name that is certain to be taken when it is
		// typed into the wizard.
		String taken = ETPopulationTest.register(EnumServerType.POSTGRESQL, "5432", "postgres").getAlias(); //$NON-NLS-1$ //$NON-NLS-2$
		DatasourceRegistrationWizard wizard = new DatasourceRegistrationWizard(EnumServerType.POSTGRESQL);
		WizardDialog dialog = new WizardDialog(null, wizard);
		dialog.create();
		try {
			WizardPage page = (WizardPage) wizard.getStartingPage();
			Text name = firstText(page.getControl());
			// A single space must be refused like an empty name, with message 10.
			name.setText(" "); //$NON-NLS-1$
			assertEquals(ETMessages.DatasourceRegistrationPage_10, page.getErrorMessage());
			assertFalse(wizard.canFinish());
			name.setText(taken);
			assertEquals(MessageFormat.format(ETMessages.DatasourceRegistrationPage_11, taken), page.getErrorMessage());
			assertFalse(wizard.canFinish());

			String free = "registered " + UUID.randomUUID(); //$NON-NLS-1$
			name.setText(free);
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
			assertEquals(registry.getRootFolder(), registry.getFolder(registry.getServer(free)));
			// A second finish with the same name must fail, because the datasource just registered
			// now holds it; the page then shows the taken-name error for it.
			assertFalse(wizard.performFinish());
			assertEquals(MessageFormat.format(ETMessages.DatasourceRegistrationPage_11, free), page.getErrorMessage());
		} finally {
			// Closing in finally disposes the dialog's shell even when an assertion fails.
			dialog.close();
		}
	}
}
