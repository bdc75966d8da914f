/*
 * Reads each selected object's DDL on the job's thread, writes it to a file of the workspace
 * project SQL, then opens the editor on the UI thread. Extracting the same object again overwrites
 * its file.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbobject.core.ObjectIdentifierUtils;
import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.support.SQLEditorManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;

/**
 * Writes the DDL of each selected object to the file schema.name.sql of the workspace project
 * "SQL", made when missing, and opens the file in the SQL editor.
 */
public class ETExtractToProjectAction extends ETTBAction {

	private static final String PROJECT = "SQL"; //$NON-NLS-1$

	protected void perform(ObjectRoot object) throws Exception {
		IETDBContentProvider provider = selection.getContentProvider();
		String ddl = new DBPopulation(provider.getConnection(), provider.getDatasource().getServerType()).getDDL(object);
		// getProject returns a handle even when no such project exists, hence the exists check
		// before create.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		if (!project.exists()) {
			project.create(null);
		}
		// Opened every time, because an existing project may be closed, and the files of a closed
		// project cannot be written.
		project.open(null);
		ObjectIdentifier id = object.getObjectIdentifier();
		String qualification = ObjectIdentifierUtils.getObjectQualification(id);
		// Characters that file names commonly reject become underscores, so schema HR and name A/B
		// give HR.A_B.sql; an empty qualification leaves only the name.
		IFile file = project.getFile(((qualification.isEmpty() ? "" : qualification + '.') + id.getName()) //$NON-NLS-1$
				.replaceAll("[\\\\/:*?\"<>|]", "_") + ".sql"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The bytes use the file's charset, which for a new file is the one it inherits from the
		// project or workspace.
		InputStream contents = new ByteArrayInputStream(ddl.getBytes(file.getCharset()));
		if (file.exists()) {
			// The first true forces the write even when the workspace is out of sync with the
			// disk; the second keeps the old contents in local history.
			file.setContents(contents, true, true, null);
		} else {
			file.create(contents, true, null);
		}
		String datasourceID = provider.getUniqueIdentifier();
		Display.getDefault().asyncExec(() -> SQLEditorManager.createNewSQLEditor(
				ETWorkbenchUtil.getActiveWorkbenchWindow(), file.getName(), ddl, file, datasourceID, true, true));
	}
}
