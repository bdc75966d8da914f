/*
 * Expands the selected explorer nodes by populating each one in open-model mode. Datasource
 * elements that do not adapt to a tree node are handed to the explorer's populate-on-expand hook
 * instead. Elements without a content provider fall back to the inherited viewer refresh. The
 * force flag is fixed at construction, and init supplies the explorer and label.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.datasource.explorer.core.contrib.ETTalonAdapterDecorator;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Generic expand(open) action.
 */
public class ETGenericOpenAction extends ETGenericRefreshAction {

	/**
	 * The no-argument constructor overwrites this initializer with false, so only the boolean
	 * constructor leaves it true.
	 */
	private boolean forceRefresh = true;

	public ETGenericOpenAction() {
	    this.forceRefresh = false;
	}

    public ETGenericOpenAction(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
    
	/**
	 * Expands the current node.
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void run() {
		IStructuredSelection selection = explorer.getSelectedNodes();
		for (Object obj : selection.toArray()) {
			IETTreeNode node = null;
			// Selection elements are adapted rather than cast, so wrappers that adapt to a tree
			// node are handled too.
			if (obj instanceof IAdaptable)
				node = (IETTreeNode) ((IAdaptable) obj).getAdapter(IETTreeNode.class);
			if (node == null && obj instanceof IETDatasourceNode) {
				IETDatasourceNode dsNode = (IETDatasourceNode) obj;
				if (dsNode.getType().equals(ETDatasourceEnum.DATASOURCE)) {
					// Assumes the explorer control is an ETTalonAdapterDecorator; any other
					// implementation makes this cast throw.
					ETTalonAdapterDecorator decorator = (ETTalonAdapterDecorator) explorer;
					decorator.populateNodeOnExpand(dsNode);
				}
			}
			if (node != null && node.getContentProvider() != null) {
				if (!isNodeBranchBusy(node)) {
					node.addListener((IETTreeNodeListener) explorer.getAdapter(IETTreeNodeListener.class));
					node.populate(IETDBExplorerControl.OPEN_MODEL, forceRefresh);
				}
			} else {
				// Reached when node is null or has no content provider; refreshNode does nothing
				// for a null node.
				refreshNode(node, true);
			}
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
		this.setText(ETMessages.ETDBExplorerView_40);
		this.setToolTipText(ETMessages.ETDBExplorerView_40);
	}

	public boolean canAdd(IETTreeNode node) {
		// Offered only when the node is idle, not already expanded in the explorer, and not marked
		// last.
		return !node.isBusy() && !explorer.isExpandedNode(node) && !node.isLast();
	}
}
