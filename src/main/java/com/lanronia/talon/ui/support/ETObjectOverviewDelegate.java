/*
 * Builds a text overview of the database object behind a tree node and shows it in a resizable
 * read-only popup. show checks the node on the caller's thread; a job then creates a population on
 * the provider's connection, re-reads the object and builds the text. The popup opens through
 * asyncExec because SWT widgets may only be made on the display thread. Column containers list
 * their columns, and any other object shows its DDL when the database yields one.
 */
package com.lanronia.talon.ui.support;

import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.Column;
import com.lanronia.dbobject.generic.ColumnsContainer;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.contrib.IETObjectOverviewDelegate;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the overview of a database object in a popup: its name, type and owner, then the columns
 * of a table or view, or the definition of other objects, read from the database.
 */
public class ETObjectOverviewDelegate implements IETObjectOverviewDelegate {

	/**
	 * Reads the object behind the node in a job and then shows its overview; does nothing for
	 * nodes of no database object or of a datasource that is not connected.
	 */
	public void show(IETTreeNode node) {
		// A null node or a node without a model element gives null data, which the instanceof test
		// rejects, so show returns quietly.
		Object data = node == null || node.getModelElement() == null ? null : node.getModelElement().getData();
		if (!(data instanceof ObjectRoot) || !(node.getContentProvider() instanceof IETDBContentProvider)
				|| !node.getContentProvider().isConnected()) {
			return;
		}
		ObjectRoot object = (ObjectRoot) data;
		IETDBContentProvider provider = (IETDBContentProvider) node.getContentProvider();
		String title = NLS.bind(ETMessages.ETObjectOverviewDelegate_0, object.getName());
		Job.create(title, monitor -> {
			DBPopulation population = new DBPopulation(provider.getConnection(), provider.getDatasource().getServerType());
			// The overview describes the object returned by getObject(...).execute(), not the
			// object held by the node.
			String overview = getOverview((ObjectRoot) population.getObject(object).execute(), population);
			Display.getDefault().asyncExec(() -> open(title, overview));
			return Status.OK_STATUS;
		}).schedule();
	}

	private static String getOverview(ObjectRoot object, DBPopulation population) {
		ObjectIdentifier id = object.getObjectIdentifier();
		// The header binds name, type name and owner into message 1; the owner is the schema, or
		// the catalog when the schema is null.
		StringBuilder overview = new StringBuilder(NLS.bind(ETMessages.ETObjectOverviewDelegate_1, new Object[] {
				id.getName(), id.getType_().getName(), id.getSchema() != null ? id.getSchema() : id.getCatalog() }));
		if (object instanceof ColumnsContainer) {
			overview.append('\n').append(ETMessages.ETObjectOverviewDelegate_2);
			for (Column column : ((ColumnsContainer) object).getColumns()) {
				// Each column becomes a tab-indented "name datatype" line; NOT NULL is appended
				// only when nullable is exactly FALSE, so a null nullable prints nothing.
				overview.append("\n\t").append(column.getName()).append(' ').append(column.getDatatype()) //$NON-NLS-1$
						.append(Boolean.FALSE.equals(column.getNullable()) ? " NOT NULL" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			// When getDDL gives null, only the header is shown, without the definition heading.
			String definition = population.getDDL(object);
			if (definition != null) {
				overview.append('\n').append(ETMessages.ETObjectOverviewDelegate_3).append('\n').append(definition);
			}
		}
		return overview.toString();
	}

	private static void open(String title, String overview) {
		new PopupDialog(ETWorkbenchUtil.getActiveWorkbenchShell(), PopupDialog.INFOPOPUPRESIZE_SHELLSTYLE, true, false,
				false, false, false, title, null) {
			protected Control createDialogArea(Composite parent) {
				Text text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
				text.setText(overview);
				// Grabbing both ways lets the text fill the resizable popup, starting at a 500 by
				// 300 pixel hint.
				GridDataFactory.fillDefaults().grab(true, true).hint(500, 300).applyTo(text);
				return text;
			}
		}.open();
	}
}
