/*
 * Refreshes explorer nodes and serves as the base class for the double-click, open and show-all
 * actions, which reuse its busy check, catalog reset and viewer refresh. run adapts each selected
 * element to a tree node and tries to populate it through run(node), using the population type set
 * by init. If run(node) declines the node, refreshNode schedules a UI job that redraws that part
 * of the viewer. changeCurrentCatalog resets the content provider's catalog before both population
 * and viewer refresh.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.ETDBContentProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.icons.ETIconManager;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

/**
 * Refresh action.
 */
public class ETGenericRefreshAction extends ETGenericAction {
    
    /** Type of action to perform, depends on the concrete subclass*/
    protected int populationType;

    /**
     * (non-Javadoc)
     *
     * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction#init(IWorkbenchWindow,IETDBExplorerControl)
     */
    public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
        this.window = window;
        this.explorer = explorer;
        this.type = ETEnumContextMenuTypes.GENERIC_ACTIONS;
        // Subclasses overwrite this in their own init, for example with NODE_DOUBLE_CLICK or
        // SHOW_ALL.
        this.populationType = IETDBExplorerControl.NODE_REFRESH;
        this.setText(ETMessages.ETDBExplorerView_28);
        this.setToolTipText(ETMessages.ETDBExplorerView_29);
        this.setImageDescriptor(ETIconManager.getPluginImageDescriptor("icons/refresh.gif"));
    }

    /**
     * Refreshes the current nodes.
     *
     * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction#run()
     */
    public void run() {
        IStructuredSelection selection = explorer.getSelectedNodes();
        for (Object obj : selection.toArray()) {
          IETTreeNode node = null;
          if (obj instanceof IAdaptable)
            node = (IETTreeNode) ((IAdaptable) obj).getAdapter(IETTreeNode.class);
          // A datasource node that does not adapt refreshes its database objects node.
          if (node == null && obj instanceof IETDatasourceNode)
            node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) obj);
          // run(node) returns false for a null, provider-less or disconnected node, and only then
          // is the viewer refreshed instead.
          if (!run(node))
            refreshNode(node, true);
        }
    }
    
    /**
     * Returns true whenever the node has a connected content provider, even if its branch was busy
     * and nothing was populated. Callers therefore skip the viewer refresh in that case.
     */
    @SuppressWarnings("deprecation")
    public boolean run(IETTreeNode node) {
      boolean populate = false;
      if (node != null && node.getContentProvider() != null && node.getContentProvider().isConnected()) {
        populate = true;
        if (!isNodeBranchBusy(node)) {
          // The listener is taken from the explorer view found in the active page by its id, not
          // from the explorer field used by the other actions.
          IWorkbenchPage activePage = ETWorkbenchUtil.getActiveWorkbenchWindow().getActivePage();
          IViewPart dbExplorerViewPart =
                  activePage.findView(ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().getExplorerViewId());
          // The catalog is reset before populate so population starts from the master catalog for
          // datasource-level nodes.
          changeCurrentCatalog(node);
          IETTreeNodeListener listener = (IETTreeNodeListener) dbExplorerViewPart.getAdapter(IETTreeNodeListener.class);
          node.addListener(listener);
          node.populate(populationType, true);
        }
      }
      return populate;
    }
	
	/**
	 * Update the node according changes to the underlying data model.
	 * 
	 * @param node Refresh it.
	 * @param updateLabels If set to true, the viewer not only refreshes the node 
	 * itself, but also * updates its labels.
	 */
	public void refreshNode(final IETTreeNode node, final boolean updateLabels) {
	    // The viewer is looked up on the calling thread and then captured by the job together with
	    // the final parameters.
	    final TreeViewer treeViewer = (TreeViewer) explorer.getAdapter(TreeViewer.class);
		if (!explorer.getControl().isDisposed() && node != null) {
		    // UIJob defers the tree work to the UI thread, so refreshNode may be called from any
		    // thread and returns before the refresh happens.
		    UIJob uiJob = new UIJob(ETMessages.ETDBExplorerControl_1) {
		        public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						changeCurrentCatalog(node);
						// Redraw stays off while the tree is collapsed, refreshed and re-expanded,
						// and the finally block turns it back on even if the refresh throws.
						explorer.getControl().setRedraw(false);
						// non-datasource nodes are collapsed before the refresh and re-expanded one level after it
						if (node.getElementType() != ETElementTypeEnum.DATASOURCE) {
							// Collapsing all levels first means that after the refresh only the
							// first level under the node is shown again; datasource nodes keep
							// their expansion state.
							treeViewer.collapseToLevel(node, AbstractTreeViewer.ALL_LEVELS);
						}
						treeViewer.refresh(node, updateLabels);
						treeViewer.update(node, null);

						if (node.getElementType() != ETElementTypeEnum.DATASOURCE) {
							treeViewer.expandToLevel(node, 1);
						}
					} finally {
					    treeViewer.getControl().setRedraw(true);
					}
					return Status.OK_STATUS;
				}
			};
		    uiJob.schedule();
		}
	}

	/**
	 * Sets the master catalog as the current catalog again for datasource,
	 * datasource group and database nodes without a model element.
	 *  
	 * @param treeNode
	 */
	private void changeCurrentCatalog(final IETTreeNode treeNode) {
		// Only datasource and datasource-group nodes qualify, plus database nodes that have no
		// model element; for example, a database node that has a model element keeps its current
		// catalog.
		if (treeNode.getElementType() == ETElementTypeEnum.DATASOURCE 
				|| treeNode.getElementType() == ETElementTypeEnum.DATASOURCEGROUP
				|| (treeNode.getElementType() == ETElementTypeEnum.DATABASE && treeNode.getModelElement() == null)) {
			IETDBContentProvider provider = (IETDBContentProvider) treeNode.getContentProvider();
			// Assumes the node's content provider is an IETDBContentProvider.
			provider.setCurrentCatalog(ETDBContentProvider.getMasterCatalog(provider.getDatasource()));
		}
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction#canAdd(com.lanronia.talon.core.model.tree.IETTreeNode)
	 */
	public boolean canAdd(IETTreeNode node) {
		// Offered for any node that is not busy and not marked last.
		return !node.isBusy() && !node.isLast();
	}
}
