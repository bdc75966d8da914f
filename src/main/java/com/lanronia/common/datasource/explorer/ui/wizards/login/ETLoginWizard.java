package com.lanronia.common.datasource.explorer.ui.wizards.login;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the user and password of a datasource, showing why the last connection failed, and
 * gives them to the datasource on Finish.
 */
public class ETLoginWizard extends Wizard {

	private IETDatasource datasource;
	private boolean saveCredentials;
	private String loginErrors;
	private Text user;
	private Text password;

	public ETLoginWizard() {
		setWindowTitle(ETMessages.ETLoginWizard_0);
	}

	/**
	 * @param datasource the IETDatasource to log in to
	 * @param saveCredentials true to store the credentials given in the registry
	 */
	public void initUIModel(Object datasource, boolean saveCredentials) {
		this.datasource = (IETDatasource) datasource;
		this.saveCredentials = saveCredentials;
	}

	/**
	 * @param errors why the connection failed, shown on the page; null for none
	 */
	public void setLoginErrors(String errors) {
		loginErrors = errors;
	}

	public void addPages() {
		addPage(new WizardPage("login") { //$NON-NLS-1$
			public void createControl(Composite parent) {
				setTitle(MessageFormat.format(ETMessages.ETLoginWizard_1, datasource.getDisplayText()));
				setDescription(ETMessages.ETLoginWizard_2);
				setErrorMessage(loginErrors);
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				user = createText(composite, ETMessages.ETLoginWizard_3, SWT.BORDER);
				password = createText(composite, ETMessages.ETLoginWizard_4, SWT.BORDER | SWT.PASSWORD);
				user.setText(StringUtils.defaultString(((ServerIdentifier) datasource.getData()).getOption(ServerIdentifier.USER)));
				password.setFocus();
				setControl(composite);
			}
		});
	}

	private static Text createText(Composite parent, String label, int style) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	/**
	 * Gives the user and password to the registered datasource, and stores them when asked to.
	 */
	public boolean performFinish() {
		IETDatasource registered = ETConfigurationManager.getDatasourcebyID(datasource.getUniqueIdentifier());
		ServerOptionList options = ETConfigurationManager.getServerOptions(registered);
		options.getServerOption(ServerIdentifier.USER).setValue(user.getText().trim());
		options.getServerOption(ServerIdentifier.PASSWORD).setValue(password.getText());
		if (saveCredentials) {
			registered.save();
		}
		return true;
	}
}
