package com.lanronia.talon.ui.actions;

import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.support.SQLEditorManager;

import java.util.Collection;
import java.util.StringJoiner;

import org.eclipse.swt.widgets.Display;

/**
 * Reads the DDL of database objects from the database's catalog and opens it in a new SQL editor
 * bound to their datasource.
 */
public class ETGenerateObjectDDLCodeAction {

	private Collection<ObjectRoot> objects;
	private IETDBContentProvider provider;
	private String name;

	/**
	 * @param objects the objects, of the provider's datasource
	 * @param provider the connected content provider of their datasource
	 * @param name what the editor shows, after the first object's name
	 */
	public void initialize(Collection<ObjectRoot> objects, IETDBContentProvider provider, String name) {
		this.objects = objects;
		this.provider = provider;
		this.name = name;
	}

	/**
	 * Reads the DDL on the calling thread, then opens the editor on the UI thread.
	 */
	public void run() {
		DBPopulation population = new DBPopulation(provider.getConnection(), provider.getDatasource().getServerType());
		StringJoiner ddl = new StringJoiner("\n\n"); //$NON-NLS-1$
		for (ObjectRoot object : objects) {
			String text = getDDL(population, object);
			if (text != null && !text.isEmpty()) {
				ddl.add(text);
			}
		}
		String title = objects.iterator().next().getName() + '_' + name;
		String datasourceID = provider.getUniqueIdentifier();
		Display.getDefault().asyncExec(() -> SQLEditorManager.createNewSQLEditor(
				ETWorkbenchUtil.getActiveWorkbenchWindow(), title, ddl.toString(), null, datasourceID, true, true));
	}

	/**
	 * @return the DDL of the object, or null when it has none
	 */
	protected String getDDL(DBPopulation population, ObjectRoot object) {
		return population.getDDL(object);
	}
}
