package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.talon.core.model.tree.IETTreeNode;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Interface all action delegates aware of the
 * context within which they are operating in the
 * DBExplorer. 
 * 
 */
public interface IETDBExplorerActionDelegate extends IWorkbenchWindowActionDelegate {
	
	/**
	 * Notify the action delegate so it can store the following 
	 * 
	 * @param window The workbench window the action runs in
	 * @param explorerControl The DBExplorer control
	 * @param node The node impacted by this action
	 */
	public void init(IWorkbenchWindow window,
			         IETDBExplorerControl explorerControl, 
			         IETTreeNode node);
}
