/*
 * Exports the whole registry: run asks for a target file, proposing datasources.xml and confirming
 * before overwriting, then has the server manager write the tree under its root folder to it.
 */
package com.lanronia.common.datasource.exporter.ui.actions;

import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports every registered datasource and group to an XML file that the import reads.
 */
public class ETExportDatasourcesAction extends Action {

	public ETExportDatasourcesAction() {
		super(ETMessages.ETExportDatasourcesAction_0);
		setToolTipText(ETMessages.ETExportDatasourcesAction_1);
	}

	/**
	 * Asks for the file and writes the registry into it.
	 */
	public void run() {
		Shell shell = ETWorkbenchUtil.getActiveWorkbenchShell();
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterExtensions(new String[] {"*.xml", "*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setFileName("datasources.xml"); //$NON-NLS-1$
		dialog.setOverwrite(true);
		String file = dialog.open();
		// A cancelled dialog returns null, and nothing is written.
		if (file == null) {
			return;
		}
		ServerManager manager = ETConfigurationManager.getServerManager();
		try (OutputStream out = Files.newOutputStream(Paths.get(file))) {
			manager.write(out, manager.getRootFolder());
		} catch (Exception e) {
			// A failure to open or write the file is shown as an error dialog with the exception's
			// text.
			MessageDialog.openError(shell, getText(), e.toString());
		}
	}
}
