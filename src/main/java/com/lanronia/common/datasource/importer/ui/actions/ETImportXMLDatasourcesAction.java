package com.lanronia.common.datasource.importer.ui.actions;

import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Imports the datasources and groups of an XML file, as the export writes it, into the registry's
 * root group. Datasources whose name or identifier is registered already are left out.
 */
public class ETImportXMLDatasourcesAction extends Action {

	public ETImportXMLDatasourcesAction() {
		super(ETMessages.ETImportXMLDatasourcesAction_0);
		setToolTipText(ETMessages.ETImportXMLDatasourcesAction_1);
	}

	/**
	 * Asks for the file, imports it and tells how many datasources were added.
	 */
	public void run() {
		Shell shell = ETWorkbenchUtil.getActiveWorkbenchShell();
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterExtensions(new String[] {"*.xml", "*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
		String file = dialog.open();
		if (file == null) {
			return;
		}
		ServerManager manager = ETConfigurationManager.getServerManager();
		try (InputStream in = Files.newInputStream(Paths.get(file))) {
			int count = manager.importServers(in, manager.getRootFolder()).size();
			MessageDialog.openInformation(shell, getText(), MessageFormat.format(ETMessages.ETImportXMLDatasourcesAction_2, count));
		} catch (Exception e) {
			MessageDialog.openError(shell, getText(), e.toString());
		}
	}
}
