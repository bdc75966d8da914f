/*
 * Works out a parent group from the explorer's current selection and asks for a name in an input
 * dialog. The dialog's validator rejects blank names and names already used in that group. On OK
 * the new group is added through the server manager.
 */
package com.lanronia.common.datasource.explorer.actions;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.DuplicateNameException;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewPart;

/**
 * Creates a datasource group in the group selected in the explorer, in the group of the selected
 * datasource, or else in the root group.
 */
public class ETCreateDataSourceGroupAction extends Action {

	public ETCreateDataSourceGroupAction() {
		super(ETMessages.ETCreateDataSourceGroupAction_0);
		setToolTipText(ETMessages.ETCreateDataSourceGroupAction_1);
	}

	/**
	 * Asks for the name of the group, which must be given and free in its parent group.
	 */
	public void run() {
		final ServerManager manager = ETConfigurationManager.getServerManager();
		final ServerFolder parent = getSelectedFolder(manager);
		// The validator returns an error text or null, and null allows OK. A blank or spaces-only
		// entry gets message 3. A trimmed name that is already a subgroup gets message 4. For
		// example, " Sales " is checked as "Sales". The empty initial value means the dialog opens
		// with the blank-name error.
		InputDialog dialog = new InputDialog(ETWorkbenchUtil.getActiveWorkbenchShell(), getText(),
				MessageFormat.format(ETMessages.ETCreateDataSourceGroupAction_2, parent.getName()), "", //$NON-NLS-1$
				name -> name.trim().isEmpty() ? ETMessages.ETCreateDataSourceGroupAction_3
						: parent.getSubFolder(name.trim()) != null
								? MessageFormat.format(ETMessages.ETCreateDataSourceGroupAction_4, name.trim()) : null);
		if (dialog.open() == Window.OK) {
			try {
				// The value is trimmed again so the stored name is the same one the validator
				// checked.
				manager.addFolder(parent, dialog.getValue().trim());
			} catch (DuplicateNameException e) {
				// the dialog's validator refuses a name that is taken
			}
		}
	}

	private static ServerFolder getSelectedFolder(ServerManager manager) {
		// If the explorer view is closed there is no viewer and no selection, so the root group is
		// used.
		IViewPart view = ETWorkbenchUtil.findView(
				ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().getExplorerViewId());
		TreeViewer viewer = view == null ? null : view.getAdapter(TreeViewer.class);
		// With several nodes selected only the first is used.
		Object element = viewer == null ? null : ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		if (element instanceof IETDatasourceNode) {
			Object data = ((IETDatasourceNode) element).getData();
			if (data instanceof ServerFolder) {
				return (ServerFolder) data;
			}
			if (data instanceof IETDatasource) {
				// For a datasource node, the group is the one holding the datasource's
				// ServerIdentifier.
				return manager.getFolder((ServerIdentifier) ((IETDatasource) data).getData());
			}
		}
		// Used for a closed view, an empty selection, or an element that is neither a group nor a
		// datasource node.
		return manager.getRootFolder();
	}
}
