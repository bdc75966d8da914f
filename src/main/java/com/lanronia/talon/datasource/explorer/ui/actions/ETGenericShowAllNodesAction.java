/*
 * Shows all children of a node by running the inherited refresh logic in SHOW_ALL population mode.
 * It is offered only for nodes that are not yet fully populated.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Generic action to display all nodes.
 */
public class ETGenericShowAllNodesAction extends ETGenericRefreshAction {

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericRefreshAction#init(IWorkbenchWindow, IETDBExplorerControl)
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
		this.window = window;
		this.explorer = explorer;
		this.type = ETEnumContextMenuTypes.GENERIC_ACTIONS;
		// This population type replaces NODE_REFRESH, so the inherited run passes SHOW_ALL to
		// populate.
		this.populationType = IETDBExplorerControl.SHOW_ALL;
		// Label and tooltip use the same message.
		this.setText(ETMessages.ETDBExplorerView_41);
		this.setToolTipText(ETMessages.ETDBExplorerView_41);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericRefreshAction#canAdd(com.lanronia.talon.core.model.tree.IETTreeNode)
	 */
	public boolean canAdd(IETTreeNode node) {
		// Unlike the refresh action, busy or last nodes are not excluded here.
		return !node.isFullyPopulated();
	}
}
