/*
 * Handles a double click in the explorer by populating the one selected tree node in double-click
 * mode. It reuses the busy check inherited from the refresh action. init must run before run,
 * because run reads the explorer and population type that init stores.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Generic action performed on a double click.
 * 
 */
public class ETGenericDoubleClickAction extends ETGenericRefreshAction {

	/**
	 * Populates the single selected node.
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericRefreshAction#run()
	 */
	public void run() {
		IStructuredSelection selection = explorer.getSelectedNodes();
		IETTreeNode node = null;
		if (selection.size() == 1) {
			// Any element that is not a tree node leaves node null, so a selection of anything
			// other than exactly one tree node does nothing.
			node = selection.getFirstElement() instanceof IETTreeNode ? (IETTreeNode) selection.getFirstElement() : null;
		}
		if (node != null && !isNodeBranchBusy(node)) {
			// The listener is attached first so it is already registered when population starts.
			node.addListener((IETTreeNodeListener) explorer.getAdapter(IETTreeNodeListener.class));
			node.populate(populationType, false);
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericRefreshAction#init(IWorkbenchWindow, IETDBExplorerControl)
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
		this.window = window;
		this.explorer = explorer;
		this.populationType = IETDBExplorerControl.NODE_DOUBLE_CLICK;
	}
}
