/*
 * Gathers the distinct datasources behind the explorer's selected tree nodes, asks once for all of
 * them, and hands each one to the explorer manager for deletion. The question names the datasource
 * when there is one and gives the count when there are more.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.ETExplorerManager;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Deletes the selected datasources from the registry once the user confirms. The delete
 * listeners disconnect them first, or refuse while one is connecting.
 */
public class ETDatasourceUnRegisterAction extends ETGenericAction {

	/**
	 * run reads the window and the explorer, so init must come first.
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
		this.window = window;
		this.explorer = explorer;
		this.type = ETEnumContextMenuTypes.DELETEDATASOURCE_ACTIONS;
		setText(ETMessages.ETDatasourceUnRegisterAction_0);
		setToolTipText(ETMessages.ETDatasourceUnRegisterAction_1);
	}

	/**
	 * Asks to confirm, then deletes each selected datasource.
	 */
	public void run() {
		// contains uses equals, so two selected nodes backed by the same datasource add it once
		// and it is deleted once.
		List<IETDatasource> datasources = new ArrayList<IETDatasource>();
		for (Object element : explorer.getSelectedNodes().toArray()) {
			// Elements that are not tree nodes, or that have no model element, are skipped.
			IETModelElement modelElement = element instanceof IETTreeNode ? ((IETTreeNode) element).getModelElement() : null;
			if (modelElement != null && modelElement.getData() instanceof IETDatasource && !datasources.contains(modelElement.getData())) {
				datasources.add((IETDatasource) modelElement.getData());
			}
		}
		// With no datasource in the selection no dialog opens.
		if (datasources.isEmpty()) {
			return;
		}
		// For one datasource its display text fills the message, for example its alias; for three
		// the count 3 fills the other message.
		String question = datasources.size() == 1
				? MessageFormat.format(ETMessages.ETDatasourceUnRegisterAction_2, datasources.get(0).getDisplayText())
				: MessageFormat.format(ETMessages.ETDatasourceUnRegisterAction_3, datasources.size());
		// openConfirm is true only when the user accepts, so a cancel deletes nothing.
		if (MessageDialog.openConfirm(window.getShell(), ETMessages.ETDatasourceUnRegisterAction_5, question)) {
			for (IETDatasource datasource : datasources) {
				// Deletions run one at a time, in selection order.
				ETExplorerManager.getInstance().deleteDatasource(datasource);
			}
		}
	}

	/**
	 * Not offered on a node that is busy.
	 */
	public boolean canAdd(IETTreeNode node) {
		return !node.isBusy();
	}
}
