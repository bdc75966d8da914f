/*
 * Opens the object overview for the selected explorer node through a delegate obtained from the
 * contributors provider. The action is offered only for nodes that report overview information,
 * and init supplies the explorer, label, tooltip and icon.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contrib.IETObjectOverviewDelegate;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Action that triggers displaying the Object overview popup.
 */
public class ETGenericShowObjectOverviewAction extends ETGenericAction {

    public void run() {
		// The delegate is looked up on every run, so a delegate registered later is still found.
		IETObjectOverviewDelegate oovDelegate = ETTalonContributorsProvider.getContributorsProvider()
				.getObjectOverviewViewDelegate();

		// With no overview delegate registered, the action silently does nothing.
		if (oovDelegate != null) {
			// Only the first selected element is shown, and it must be a tree node or the cast
			// throws.
			oovDelegate.show((IETTreeNode) explorer.getSelectedNodes().getFirstElement());
		}
	}

    /**
     * (non-Javadoc)
     * 
     * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction#init(IWorkbenchWindow, IETDBExplorerControl)
     */
    public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
        this.window = window;
        this.explorer = explorer;
        this.type = ETEnumContextMenuTypes.GENERIC_ACTIONS;
        this.setText(ETMessages.ETDBExplorerView_27);
        this.setToolTipText(ETMessages.ETDBExplorerView_30);        
        // The icon comes from the shared image cache rather than a path under the plugin's icons
        // folder.
        this.setImageDescriptor(getCachedImage(ETSharedImageEnum.SHOW_OBJECT_OVERVIEW)); 
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction#canAdd(com.lanronia.talon.core.model.tree.IETTreeNode)
     */
	@Override
    public boolean canAdd(IETTreeNode node) {
        // Menu visibility depends only on the node itself, not on connection or busy state.
        return node.hasOverviewInfo();
    }
}
