package com.lanronia.common.datasource.explorer.ui.wizards.registration;

import com.lanronia.common.datasource.explorer.ui.wizards.registration.model.Datasource;
import com.lanronia.common.datasource.explorer.ui.wizards.registration.model.DatasourceGroup;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.DuplicateNameException;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.dbconnection.manager.framework.ServerOptionImpl.CustomExtendedOption;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.jface.wizard.Wizard;

/**
 * Registers a new datasource in the registry: its server type, name, connection settings and
 * group, given on one page.
 */
public class DatasourceRegistrationWizard extends Wizard {

	private final DatasourceRegistrationPage page;
	private Datasource datasource;

	/**
	 * @param serverType the server type chosen at first, or null for the first one
	 */
	public DatasourceRegistrationWizard(EnumServerType serverType) {
		page = new DatasourceRegistrationPage(serverType);
		setWindowTitle(ETMessages.DatasourceRegistrationWizard_0);
	}

	public void addPages() {
		addPage(page);
	}

	/**
	 * Registers the datasource; a name taken meanwhile keeps the wizard open with the error.
	 */
	public boolean performFinish() {
		ServerOptionList options = ETConfigurationManager.getServerManager().createNewServerOptions();
		page.fillOptions(options);
		DatasourceGroup group = page.getGroup();
		try {
			ETConfigurationManager.addDatasource(options, group.getServerFolder(),
					new ExtendedServerOptionList(new ArrayList<CustomExtendedOption>()));
		} catch (DuplicateNameException e) {
			page.setErrorMessage(MessageFormat.format(ETMessages.DatasourceRegistrationPage_11,
					options.getValue(ServerIdentifier.DATASOURCE_NAME)));
			return false;
		}
		datasource = new Datasource(options, group);
		return true;
	}

	/**
	 * @return the registered datasource, or null until the wizard finished.
	 */
	public Datasource getDatasource() {
		return datasource;
	}
}
