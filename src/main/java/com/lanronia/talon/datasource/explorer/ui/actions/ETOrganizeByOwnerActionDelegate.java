/*
 * Wires a workbench action to the organize-by-owner explorer action. Each call builds and
 * initializes a fresh organize action. run switches the explorer to grouping by owner, and
 * selectionChanged copies that action's checked and enabled state onto the workbench action.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * Organize the database objects by their owner.
 */
public class ETOrganizeByOwnerActionDelegate extends ETDatasourceActionDelegateBase {

    /**
     * (non-Javadoc)
     * 
     * @see com.lanronia.talon.datasource.explorer.ui.actions.ETDatasourceActionDelegateBase#run(IAction)
     */
	public void run(IAction action) {
	    // A new instance per call means no state is kept between runs.
	    ETDatasourceOrganizeByOwnerAction organizeByOwnerAction = new ETDatasourceOrganizeByOwnerAction();
	    initAction(organizeByOwnerAction);
	    // The action is checked before it runs so it applies owner grouping rather than toggling
	    // it off.
	    organizeByOwnerAction.setChecked(true);
	    organizeByOwnerAction.run();
    }

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETDatasourceActionDelegateBase#selectionChanged(IAction,ISelection)
	 */
	 public void selectionChanged(IAction action, ISelection selection) {
	        ETDatasourceOrganizeByOwnerAction organizeByOwnerAction = new ETDatasourceOrganizeByOwnerAction();
	        initAction(organizeByOwnerAction);
	        // Mirrors both the checked and the enabled state of the freshly initialized action.
	        action.setChecked(organizeByOwnerAction.isChecked());
	        action.setEnabled(organizeByOwnerAction.isEnabled());
	    }
}
