/*
 * Lets an explorer action be bound to a window and explorer control, report its context-menu type,
 * and decide per tree node whether it is offered.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;

public interface IETGenericAction extends IAction {
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer);
	public ETEnumContextMenuTypes getType();
	public boolean canAdd(IETTreeNode node);
}
