/*
 * Builds the one page of the registration wizard and later hands its entries to the wizard.
 * createControl fills the type combo with just the server types whose recommended driver has a
 * default port, keeping serverTypes aligned with it index by index, and flattens the registry's
 * folder tree into the group combo with folders aligned the same way. The port follows the
 * selected type's default, and each edit of the name revalidates it, which alone decides whether
 * the page is complete. fillOptions and getGroup read the controls, so they need createControl to
 * have run.
 */
package com.lanronia.common.datasource.explorer.ui.wizards.registration;

import com.lanronia.common.datasource.explorer.ui.wizards.registration.model.DatasourceGroup;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.JdbcDriver;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasourceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The page of the registration wizard: server type, name, host, port, database, user, password
 * and group. The port starts as the server type's default; the name must be given, free and not
 * too long.
 */
public class DatasourceRegistrationPage extends WizardPage {

	/**
	 * Parallel to typeCombo's items: combo index i stands for serverTypes.get(i).
	 */
	private final List<EnumServerType> serverTypes = new ArrayList<EnumServerType>();
	/**
	 * Parallel to groupCombo's items, in the depth-first order addFolders adds them.
	 */
	private final List<ServerFolder> folders = new ArrayList<ServerFolder>();
	private final EnumServerType initialType;
	private Combo typeCombo;
	private Text name;
	private Text host;
	private Text port;
	private Text database;
	private Text user;
	private Text password;
	private Combo groupCombo;

	/**
	 * @param serverType the server type chosen at first, or null for the first one
	 */
	public DatasourceRegistrationPage(EnumServerType serverType) {
		super("datasourceRegistration"); //$NON-NLS-1$
		initialType = serverType;
		setTitle(ETMessages.DatasourceRegistrationPage_0);
		setDescription(ETMessages.DatasourceRegistrationPage_1);
		// Stays incomplete until validate accepts a name, so Finish starts disabled.
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		typeCombo = createCombo(composite, ETMessages.DatasourceRegistrationPage_2);
		for (EnumServerType type : EnumServerType.values()) {
			JdbcDriver driver = getDriver(type);
			if (driver != null && driver.getDefaultPort() != null) {
				serverTypes.add(type);
				typeCombo.add(type.getName());
			}
		}
		name = createText(composite, ETMessages.DatasourceRegistrationPage_3, SWT.BORDER);
		host = createText(composite, ETMessages.DatasourceRegistrationPage_4, SWT.BORDER);
		port = createText(composite, ETMessages.DatasourceRegistrationPage_5, SWT.BORDER);
		database = createText(composite, ETMessages.DatasourceRegistrationPage_6, SWT.BORDER);
		user = createText(composite, ETMessages.DatasourceRegistrationPage_7, SWT.BORDER);
		password = createText(composite, ETMessages.DatasourceRegistrationPage_8, SWT.BORDER | SWT.PASSWORD);
		groupCombo = createCombo(composite, ETMessages.DatasourceRegistrationPage_9);
		addFolders(ETConfigurationManager.getServerManager().getRootFolder(), ""); //$NON-NLS-1$
		// addFolders adds the root folder first, so index 0 makes the root the default group.
		groupCombo.select(0);
		// indexOf gives -1 for a null or filtered-out initial type, and max turns that into the
		// first listed type.
		typeCombo.select(Math.max(0, serverTypes.indexOf(initialType)));
		// Sets the first default port before the listener exists; afterwards each type selection
		// overwrites any port typed in.
		port.setText(getDriver(getServerType()).getDefaultPort());
		typeCombo.addListener(SWT.Selection, event -> port.setText(getDriver(getServerType()).getDefaultPort()));
		// Only name edits trigger validate; the other fields are never checked.
		name.addModifyListener(event -> validate());
		setControl(composite);
	}

	private Combo createCombo(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return combo;
	}

	private Text createText(Composite parent, String label, int style) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	private void addFolders(ServerFolder folder, String path) {
		// Example: root R with subfolder A holding B gives the entries R, R/A and R/A/B.
		String folderPath = path + folder.getName();
		folders.add(folder);
		groupCombo.add(folderPath);
		for (ServerFolder subFolder : folder.getSubFolders()) {
			addFolders(subFolder, folderPath + "/"); //$NON-NLS-1$
		}
	}

	private static JdbcDriver getDriver(EnumServerType type) {
		return ETConfigurationManager.getServerManager().getJdbcDriverManager().recommendDriver(null, null, null, null, type);
	}

	private EnumServerType getServerType() {
		// Maps the combo's index back through the parallel serverTypes list.
		return serverTypes.get(typeCombo.getSelectionIndex());
	}

	private void validate() {
		// Checks the trimmed name in order: empty, already a server's name, then too long; the
		// first failure is shown and leaves the page incomplete, and no failure clears the
		// message.
		String datasourceName = name.getText().trim();
		String error = null;
		ServerManager manager = ETConfigurationManager.getServerManager();
		if (datasourceName.isEmpty()) {
			error = ETMessages.DatasourceRegistrationPage_10;
		} else if (manager.getServer(datasourceName) != null) {
			error = MessageFormat.format(ETMessages.DatasourceRegistrationPage_11, datasourceName);
		} else if (ETDatasourceUtils.isDatasourceNameTooLong(datasourceName)) {
			error = MessageFormat.format(ETMessages.DatasourceRegistrationPage_12,
					String.valueOf(ETDatasourceUtils.MAX_DATASOURCE_NAME_LENGTH));
		}
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	/**
	 * Writes the settings given on the page into a new datasource's options.
	 */
	void fillOptions(ServerOptionList options) {
		// Trimmed as in validate, so the stored name is the one checked; the password alone is
		// kept untrimmed.
		options.getServerOption(ServerIdentifier.DATASOURCE_NAME).setValue(name.getText().trim());
		options.getServerOption(ServerIdentifier.SERVER_TYPE).setValue(getServerType().getClassName());
		options.getServerOption(ServerIdentifier.HOST).setValue(host.getText().trim());
		options.getServerOption(ServerIdentifier.PORT).setValue(port.getText().trim());
		options.getServerOption(ServerIdentifier.DATABASE).setValue(database.getText().trim());
		options.getServerOption(ServerIdentifier.USER).setValue(user.getText().trim());
		options.getServerOption(ServerIdentifier.PASSWORD).setValue(password.getText());
	}

	DatasourceGroup getGroup() {
		// The selection index stays in step with folders because both were filled together by
		// addFolders.
		return new DatasourceGroup(folders.get(groupCombo.getSelectionIndex()));
	}
}
