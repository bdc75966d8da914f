/*
 * Menu or toolbar action that collapses the whole database explorer tree. init must run before
 * run: it stores the window and explorer control, labels the action, sets its icon and marks it as
 * a generic collapse action. run then asks the explorer for its TreeViewer adapter and collapses
 * it, and does nothing when no explorer was set.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * @see org.eclipse.jface.action.IAction
 */
public class ETCollapseAllAction extends ETGenericAction
{
  protected int           populationType;

  @Override
  public void run()
  {
    if (explorer != null)
    {
      TreeViewer dbTree = (TreeViewer) explorer.getAdapter(TreeViewer.class);
      dbTree.collapseAll();
    }
  }

  @Override
  public void init(IWorkbenchWindow window, IETDBExplorerControl explorer)
  {
    this.window = window;
    this.explorer = explorer;

    type = ETEnumContextMenuTypes.GENERIC_ACTIONS;
    populationType = IETDBExplorerControl.NODE_COLLAPSE;
    setText(ETMessages.ETDBExplorerView_42);
    setToolTipText(ETMessages.ETDBExplorerView_43);
    // The collapse-all icon is taken from the Eclipse navigator plugin rather than from this
    // plugin's own images.
    setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.ui.navigator", "icons/full/elcl16/collapseall.gif"));
  }
}
