/*
 * Menu toggle in the database explorer that mirrors the plugin's connect-on-expand preference.
 * selectionChanged copies the stored boolean into the action's checked state, and run writes the
 * action's checked state back to the preference store. Together they keep the check mark and the
 * preference in step, whichever of them changed last. init needs no setup because all state lives
 * in the preference store.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.preferences.IETDBExplorerPreferences;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * This is a class that can run from the menu in the DSE and changes the preference "connect on expand"
 */

public class ETConnectOnExpandActionDelegate extends ActionDelegate implements IViewActionDelegate
{
  @Override
  public void run(IAction action)
  {
    boolean checked = action.isChecked();

    ETDatasourceExplorerPlugin.getPreferences().setValue(IETDBExplorerPreferences.CONNECT_ON_EXPAND, checked);
  }

  @Override
  public void init(IViewPart view)
  {
  }

  @Override
  public void selectionChanged(IAction action, ISelection selection)
  {
    action.setChecked(ETDatasourceExplorerPlugin.getPreferences().getBoolean(IETDBExplorerPreferences.CONNECT_ON_EXPAND));
  }
}
