/*
 * Wires a workbench action to the organize-by-object-type explorer action. Each call builds and
 * initializes a fresh organize action. run checks it and runs it to apply type grouping, and
 * selectionChanged copies its checked state onto the workbench action.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * Organize the database objects by their type.
 */
public class ETOrganizeByTypeActionDelegate extends ETDatasourceActionDelegateBase {

    /**
     * (non-Javadoc)
     * 
     * @see com.lanronia.talon.datasource.explorer.ui.actions.ETDatasourceActionDelegateBase#run(IAction)
     */
      public void run(IAction action) {
          ETDatasourceOrganizeByObjectTypeAction organizeByTypeAction = new ETDatasourceOrganizeByObjectTypeAction();
          initAction(organizeByTypeAction);
          // Checked before running so the run applies type grouping rather than clearing it.
          organizeByTypeAction.setChecked(true);
          organizeByTypeAction.run();
      }

      /**
       * (non-Javadoc)
       * 
       * @see com.lanronia.talon.datasource.explorer.ui.actions.ETDatasourceActionDelegateBase#selectionChanged(IAction,ISelection)
       */
      public void selectionChanged(IAction action, ISelection selection) {
          ETDatasourceOrganizeByObjectTypeAction organizeByTypeAction = new ETDatasourceOrganizeByObjectTypeAction();
          initAction(organizeByTypeAction);
          // Only the checked state is copied; the enabled state is left unchanged, unlike the
          // owner delegate.
          action.setChecked(organizeByTypeAction.isChecked());
      }
}
