package com.lanronia.talon.ui.support;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Opens SQL editors bound to datasources.
 */
public final class SQLEditorManager {

	private SQLEditorManager() {
	}

	/**
	 * Opens a new SQL editor holding the SQL text; runs on the UI thread.
	 * 
	 * @param window the window to open it in
	 * @param title the name of the editor
	 * @param sql the SQL text
	 * @param file the workspace file that holds the text, which the editor then edits; null for
	 *        an editor of its own
	 * @param datasourceUID the unique identifier of the datasource the editor is bound to
	 * @param activate whether the editor takes the focus
	 * @param editable whether the text of an editor of its own can be changed
	 */
	public static void createNewSQLEditor(IWorkbenchWindow window, String title, String sql, IFile file,
			String datasourceUID, boolean activate, boolean editable) {
		try {
			window.getActivePage().openEditor(new ETSQLEditorInput(title, sql, file, datasourceUID, editable),
					ETSQLEditor.ID, activate);
		} catch (PartInitException e) {
			ErrorDialog.openError(window.getShell(), title, null, e.getStatus());
		}
	}
}
