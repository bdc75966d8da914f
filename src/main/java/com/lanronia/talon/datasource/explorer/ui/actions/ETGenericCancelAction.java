/*
 * Cancel action for the explorer: it is offered only on busy nodes and asks each selected node to
 * cancel its running task.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.eclipse.ui.IWorkbenchWindow;

public class ETGenericCancelAction extends ETGenericAction {

    public void run(){
        // The selection is copied to an array before any task is cancelled.
        Object[] toCancel = explorer.getSelectedNodes().toArray();
        for (Object node : toCancel) {
            ((IETTreeNode)node).cancelTask();
        }
    }
    
    public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
        
		this.window = window;
		this.explorer = explorer;
		this.type = ETEnumContextMenuTypes.GENERIC_ACTIONS;
		
		setText(ETMessages.ETDBExplorerView_33);
		setToolTipText(ETMessages.ETDBExplorerView_34);
		setImageDescriptor(getCachedImage(ETSharedImageEnum.CANCEL));
        
	}
    
	/**
	 * Shown only on busy nodes, the reverse of the duplicate action's check.
	 */
	public boolean canAdd(IETTreeNode node){
		return node.isBusy();
	}
}
