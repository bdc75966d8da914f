/*
 * Connects a workbench action to the generic refresh action for the explorer's selected nodes. It
 * disables itself when not connected, and ignores selection changes so the enabled state is set
 * only in setActivePart.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Refresh the current selected node.
 */
public class ETRefreshActionDelegate extends ETDatasourceActionDelegateBase {

	/**
	 * Disables the action when not connected.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETDatasourceActionDelegateBase#setActivePart(IAction, IWorkbenchPart)
	 */
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// When not connected, the action is disabled and the base class never sees the part.
		if (!isConnected()) {
			action.setEnabled(false);
		} else {
			super.setActivePart(action, targetPart);
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETDatasourceActionDelegateBase#run(IAction)
	 */
	public void run(IAction action) {
	    // A new refresh action is built and initialized per run, so it always uses the
	    // NODE_REFRESH population type and the current selection.
	    ETGenericRefreshAction refreshAction = new ETGenericRefreshAction();
	    initAction(refreshAction);
	    refreshAction.run();
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETDatasourceActionDelegateBase#selectionChanged(IAction, ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
