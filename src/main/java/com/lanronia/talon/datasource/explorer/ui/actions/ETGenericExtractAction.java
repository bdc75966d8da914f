/*
 * Populates every selected explorer node in open-model mode with the force flag set, skipping
 * nodes whose branch is busy. The action offers itself only for nodes whose datasource server type
 * is not JDBC. init stores the explorer that run reads and sets the menu type and label.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Action which extract.
 */
public class ETGenericExtractAction extends ETGenericAction {

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction#run()
	 */
	public void run() {
		IStructuredSelection selection = explorer.getSelectedNodes();
		for (Object obj : selection.toArray()) {
			// Assumes every selected element is a tree node; any other element makes this cast
			// throw ClassCastException.
			IETTreeNode node = (IETTreeNode) obj;
			if (!isNodeBranchBusy(node)) {
				node.addListener((IETTreeNodeListener) explorer.getAdapter(IETTreeNodeListener.class));
				// The second argument is true here, whereas the double-click action passes false.
				node.populate(IETDBExplorerControl.OPEN_MODEL, true);
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction#init(IWorkbenchWindow, IETDBExplorerControl)
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
		this.window = window;
		this.explorer = explorer;
		this.type = ETEnumContextMenuTypes.GENERIC_ACTIONS;
		this.setText(ETMessages.ETDBExplorerView_50);
		this.setToolTipText(ETMessages.ETDBExplorerView_50);
	}

	/**
	 * Returns true if the node is NOT jdbc node.
	 */
	public boolean canAdd(IETTreeNode node) {
		// Reaches the server type through the content provider and its datasource, so the node
		// needs both to be set.
		if (node.getContentProvider().getDatasource().getServerType().equals(EnumServerType.JDBC))
			return false;
		return true;
	}	
	
}
