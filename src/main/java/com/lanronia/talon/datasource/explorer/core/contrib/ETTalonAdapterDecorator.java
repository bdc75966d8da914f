package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.ETRootManager;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.explorer.contrib.ETDatasourceViewDecorator;
import com.lanronia.common.datasource.explorer.contrib.ETNodeAdapterManager;
import com.lanronia.common.datasource.explorer.contrib.IETDatasourceViewDecorator;
import com.lanronia.common.datasource.explorer.events.IETDatasourceTreeListener;
import com.lanronia.common.datasource.explorer.ui.tree.ETDatasourceNodeUtils;
import com.lanronia.common.datasource.explorer.ui.views.ETDatasourceExplorerTree;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeEvent;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericRefreshAction;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETDatabaseObjectNodeFactory;
import com.lanronia.talon.datasource.explorer.ui.preferences.IETDBExplorerPreferences;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDBExplorerContentFactory;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETMessages;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

/**
 * A decorator for the datasource explorer view that hooks the DB explorer
 * control behaviour into the datasource explorer tree.
 */
public class ETTalonAdapterDecorator extends ETDatasourceViewDecorator implements
		IETDatasourceViewDecorator, IETDBExplorerControl {
	public final static String decoratorID = "com.lanronia.powersql.datasource.explorer.TalonAdapterDecorator"; //$NON-NLS-1$
	/**
	 * Above this child count the placeholder refresh of the parent is skipped and the child items
	 * are built directly.
	 */
	private static final int MAX_CHILDREN_TO_REFRESH = 500;

	private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin
			.getDefault(), ETTalonAdapterDecorator.class);

	private final ExpandNodeListener expandNodeListener = new ExpandNodeListener();

	private IViewPart datasourceView;

	private ETDatasourceExplorerTree datasourceTree;

	/**
	 * Listens for population events of tree nodes and updates the tree
	 * accordingly.
	 */
	private class ExpandNodeListener implements IETTreeNodeListener{      
		
        /**
         * The busy flag is set on the calling thread, while the repaint is posted to the UI thread
         * with asyncExec. The runnable checks disposal because the tree may be gone by the time it
         * runs.
         */
        public void onPopulationBegin(final IETTreeNodeEvent event) {
			final Object node = getNodeInTree(event.getNode());
			if (node instanceof IETDatasourceNode) 
				((IETDatasourceNode)node).setBusy(true);
			
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (!datasourceTree.getControl().isDisposed()) {
						datasourceTree.update(getNodeInTree(event.getNode()), null);
					}
				}
			});
		}

		/**
		 * Unlike onPopulationBegin and onCancelTask, this callback accepts a null event or a null
		 * node and only logs it.
		 */
		public void onPopulationEnd(final IETTreeNodeEvent event) {
			if (event == null || event.getNode() == null) {
				log.debug("onPopulationEnd() event was empty");//$NON-NLS-1$
				return;
			}
			Object node = getNodeInTree(event.getNode());
			if (node instanceof IETDatasourceNode) 
				((IETDatasourceNode)node).setBusy(false);
			
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					IETTreeNode node = event.getNode();
					
					if (!datasourceTree.getControl().isDisposed()) {
						
						switch (event.getAction()) {
							case NODE_EXPAND:
								log.debug("IETDBExplorer.NODE_EXPAND");//$NON-NLS-1$
								datasourceTree.expandToLevel(getNodeInTree(node), 1);
								
								// After a datasource expands, its node in the datasource tree is
								// relabelled from the configuration's display text, so both trees
								// show the same name.
								if(node.getElementType().equals(ETElementTypeEnum.DATASOURCE))
								{
									IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(node.getDatasourceID());
									IETDatasourceNode datasourceNode = ETRootManager.getInstance().getNodebyElement(null, ETDatasourceEnum.DATASOURCE, datasource);
									// Rename the datasource node only if its label differs from the datasource's display text
									if (!datasourceNode.getLabel().equals(datasource.getDisplayText())) {
										// Redraw is suspended so the rename and the subtree
										// refresh paint once.
										datasourceTree.getControl().setRedraw(false);
										datasourceNode.setLabel(datasource.getDisplayText());
										ETDatasourceNodeUtils.getInstance().refreshNode(datasourceNode, true);
										datasourceTree.getControl().setRedraw(true);
									}
								}
								break;
							case NODE_REFRESH:
								log.debug("IETDBExplorer.NODE_REFRESH");//$NON-NLS-1$
								break;
								
							case OPEN_MODEL:
								log.debug("IETDBExplorer.OPEN_MODEL");//$NON-NLS-1$
								if (!datasourceTree.getExpandedState(getNodeInTree(node)))
								{
									datasourceTree.expandToLevel(node, 1);
								}
								break;
								
							case NODE_INTERNAL_EXPAND:
								log.debug("IETDBExplorer.NODE_INTERNAL_EXPAND");//$NON-NLS-1$			
								try {
									// The dirty flag is cleared before the children are built, so
									// the dirty check after the switch only does a label update
									// for this action instead of a second full refresh.
									node.setDirty(false);
									Object[] children = datasourceTree.getChildrenElements(node);
									// Both conditions are needed: a null first child and fewer
									// than MAX_CHILDREN_TO_REFRESH children. For example, 499
									// children allows the refresh, while 500 goes straight to
									// createChildrenElements.
									if (children != null && children.length > 0 && children[0] == null && node.getChildCount() < MAX_CHILDREN_TO_REFRESH) {
										// The tree viewer holds a placeholder child; refresh the parent
										datasourceTree.refresh(getNodeInTree(node), false);
									}
									// Create the child elements directly in the tree
									log.debug("Creating children inside onPopulationEnd()"); //$NON-NLS-1$
									try {    
										// The finally block turns redraw back on even if
										// createChildrenElements throws. That exception is then
										// logged at debug level by the outer catch, and the dirty
										// or update step below still runs.
										datasourceTree.getControl().setRedraw(false);
										datasourceTree.createChildrenElements(getNodeInTree(node));
									}
									finally {    
										datasourceTree.getControl().setRedraw(true);    
									}
									
								}
								catch (Exception e) {                                
									log.debug(e, e);                                
								}
								
								break;             
						}
						
						// Every action, including codes the switch does not list, ends here. A
						// dirty node gets a full refreshNode (collapse, refresh, re-expand in a
						// UIJob); a clean node only gets its label and icon updated.
						if (node.isDirty()) {
							node.setDirty(false);
							refreshNode(node, false);
						}
						else {
							datasourceTree.update(getNodeInTree(node), null);
						}

					}
				}
			});
		}

		/**
		 * The event and its node must be non-null. After a cancel the whole subtree is collapsed,
		 * so partially loaded children are not left expanded.
		 */
		public void onCancelTask(final IETTreeNodeEvent event) {
			final IETTreeNode node = event.getNode();
			Object treenode = getNodeInTree(event.getNode());
			if (treenode instanceof IETDatasourceNode) 
				((IETDatasourceNode)treenode).setBusy(false);
			
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					datasourceTree.update(node, null);
					datasourceTree.collapseToLevel(getNodeInTree(node), TreeViewer.ALL_LEVELS);
				}
			});
		}

        
	}

	/**
	 * Registers a page-wide selection listener. dispose removes it and relies on datasourceView
	 * set here, so dispose must follow decorateView.
	 */
	public Composite decorateView(Composite parent, IViewPart viewPart) {
		datasourceView = viewPart;
		// Add the selection listener
		datasourceView
				.getSite().getPage().addPostSelectionListener(selListener);
		return parent;
	}

	/**
	 * Handles selection changes in the workbench page: updates the status line
	 * with the path of the selected node and makes it the current node.
	 */
	private ISelectionListener selListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			if (!(selection instanceof IStructuredSelection)) {
				return;
			}
			IStructuredSelection structuredSelection = ((IStructuredSelection) selection);
			for (Object o : structuredSelection.toArray()) {
				if(o instanceof IETDatasourceNode && ((IETDatasourceNode)o).getType().equals(ETDatasourceEnum.DATASOURCE)  ){
					ETDatabaseObjectNodeFactory.getDatabaseObjectNode((IETDatasourceNode)o);
				}
			}
		
			// Only the first selected element drives the status line and the current node.
			Object element = structuredSelection.getFirstElement();
			IETTreeNode node = null;
			if (element instanceof IETDatasourceNode) {
				IETDatasourceNode dataSourceNode = (IETDatasourceNode) element;
				if (dataSourceNode.getType().equals(ETDatasourceEnum.DATASOURCE))
				{
					node = ETDatabaseObjectNodeFactory.getDatabaseObjectNode(dataSourceNode);
				}
			}
			else if (element instanceof IETTreeNode){
				node = (IETTreeNode) element;
			}
			
			if (node != null) {
				if (node.getContentProvider() instanceof IETDBContentProvider) {
					datasourceView.getViewSite().getActionBars().getStatusLineManager().setMessage(((IETDBContentProvider)node.getContentProvider()).getConsumerPath(node));
				} else {
					// An empty message clears the status line for nodes whose content provider is
					// not an IETDBContentProvider.
					datasourceView.getViewSite().getActionBars().getStatusLineManager().setMessage("");
				}
				
				// Notify all the listeners who subscribed
				ETDBExplorerContentFactory.instance().setCurrentNode(node);
			} // ends check for not null
		}
	};

	/**
	 * The viewer must be an ETDatasourceExplorerTree, otherwise this cast throws. Every other
	 * method here uses datasourceTree, so this must run first.
	 */
	public void hookIntoTree(TreeViewer treeViewer) {
		datasourceTree = (ETDatasourceExplorerTree) treeViewer; 

		datasourceTree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// IETTreeNode is tested before IETDatasourceNode, so an element implementing both
				// is taken as a tree node. The current node is cleared only for datasource nodes
				// without a mapped objects node; other element types leave it unchanged.
				if (event.getSelection() instanceof ITreeSelection) {
					Object firstElement = ((ITreeSelection) event.getSelection()).getFirstElement();
					IETTreeNode dsNode = null;
					if (firstElement instanceof IETTreeNode ) {
						dsNode = (IETTreeNode) firstElement;
						ETDBExplorerContentFactory.instance().setCurrentNode(dsNode);
					} 
					else if (firstElement instanceof IETDatasourceNode) {
						if (((IETDatasourceNode) firstElement).getType() == ETDatasourceEnum.DATASOURCE){
							dsNode = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) firstElement);								
						}
						if (dsNode != null)
						{
							ETDBExplorerContentFactory.instance().setCurrentNode(dsNode);
						}
						else		
						{
							ETDBExplorerContentFactory.instance().clearCurrentNode();
						}
					}
				}
			}
		});
		
		datasourceTree.addTreeListener(new ITreeViewerListener() {
			public void treeCollapsed(TreeExpansionEvent event) {             
			}

			public void treeExpanded(TreeExpansionEvent event) {                	
				handleTreeExpand(event);
			}                
		});

		datasourceTree.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (event.getSelection() instanceof ITreeSelection) {
					boolean expanded = datasourceTree
							.getExpandedState( ((ITreeSelection) event
									.getSelection()).getPaths()[0] );                          
					
					Object firstElement = ((ITreeSelection) event.getSelection()).getFirstElement();
					// Double-click populates a datasource node only when its first selected path
					// is already expanded.
					if (firstElement instanceof IETDatasourceNode && expanded) {
						IETDatasourceNode dsNode = (IETDatasourceNode) firstElement; 
						populateNodeOnExpand(dsNode);
					}
				}
			}
		});

		datasourceTree.addTreeListener(new IETDatasourceTreeListener() {
			// An expanded datasource item whose node has no children is collapsed and emptied,
			// then refreshed, so it no longer shows an expand marker.
			public void onUpdatePlus(Item item, Object element) {
				TreeItem treeItem = (TreeItem) item;
				if (element instanceof IAdaptable) {
					IETTreeNode etTreeNode = (IETTreeNode) ((IAdaptable) element).getAdapter(IETTreeNode.class);
					if(etTreeNode != null && etTreeNode.getElementType() == ETElementTypeEnum.DATASOURCE){
						int count = etTreeNode.getChildCount();
						if (count == 0 && treeItem.getExpanded()) {
							treeItem.setExpanded(false);
							treeItem.removeAll(); // remove the dummy node
							refreshNode(etTreeNode, false);
						}
					}
				}
				
			}

			// A refresh of a DATASOURCE node is forwarded to its database objects node, but only
			// while that node's content provider is connected. The refresh action is bound to the
			// explorer view found by ID and that view's IETDBExplorerControl adapter.
			public void onRefresh(Object element) {
				if (element instanceof IETDatasourceNode && ((IETDatasourceNode)element).getType().equals(ETDatasourceEnum.DATASOURCE))  {
					IETTreeNode databaseObjectsNode = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode)element);
					if (databaseObjectsNode != null && databaseObjectsNode.getContentProvider() != null && databaseObjectsNode.getContentProvider().isConnected()) {
						IETDatasourceExplorerContrib datasourceExporer = ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer();
						
						if (datasourceExporer != null) {
							IViewPart findView = ETWorkbenchUtil.findView(datasourceExporer.getExplorerViewId());							
							if (findView != null) {
								ETGenericRefreshAction refreshAction = new ETGenericRefreshAction();
								refreshAction.init(ETWorkbenchUtil.getActiveWorkbenchWindow(), (IETDBExplorerControl)findView.getAdapter(IETDBExplorerControl.class));
								refreshAction.run(databaseObjectsNode);
							}
						}
						
					}
				}
			}
		});
	}

	/**
	 * Maps a tree node to the element used by the tree viewer; currently the
	 * node itself.
	 * 
	 * @param node the tree node
	 * @return the element in the tree
	 */
	private Object getNodeInTree(IETTreeNode node) {
		// The model node is itself the viewer element, so every tree call receives the node
		// unchanged.
		return node;
	}
    
    /**
     * Return <code>true</code> if any parent in the given node's branch is
     * busy.
     * 
     * @param pNode the {@link IETTreeNode}
     * @return <code>true</code> is there is any busy parents
     */
    private synchronized boolean isNodeBranchBusy(IETTreeNode pNode) {
        
        
        boolean isBusy = false;
        if (pNode == null)
            return false;
        
        IETTreeNode node = pNode;
        isBusy = node.isBusy();
        
        while (node != null && !isBusy) {
            node = (IETTreeNode) node.getParent();
            if (node != null)
                isBusy = node.isBusy();
        }

        if (isBusy) {
            log.debug("Node branch: " + node.getName() + " is busy!"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        
        return isBusy;
    }

	/**
	 * Get the event and populate it accordingly.
	 * 
	 * @param event The <code>TreeExpansionEvent</code>. 
	 */
	protected void handleTreeExpand(final TreeExpansionEvent event) {
		final Tree tree = datasourceTree.getTree();
		if (!(event.getElement() instanceof IAdaptable)) {
			return;
		}
		IAdaptable adaptable = (IAdaptable) event.getElement();
		if (adaptable instanceof IETDatasourceNode) {
			populateNodeOnExpand((IETDatasourceNode)adaptable);
		}
		final IETTreeNode node = (IETTreeNode) adaptable.getAdapter(IETTreeNode.class);
		if (node == null) {
			return;
		}
		
		ETDBExplorerContentFactory.instance().setCurrentNode(node);
		StructuredSelection selection = new StructuredSelection(node);
		datasourceTree.setSelection(selection);
		
		if (node != null && !isNodeBranchBusy(node)) {
			// A node with no children yet is populated with NODE_EXPAND, which the listener handles
			// as a node expand. A node that already has children gets its tree items built on the
			// UI thread without asking the model.
			if (!node.hasChildren()) {
				node.addListener(expandNodeListener);
				node.populate(NODE_EXPAND, false);
			}
			else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!tree.isDisposed()) {
							try {
								Object[] children = datasourceTree.getChildrenElements(event
										.getElement());
								if (children != null && children.length > 0 && children[0] == null && node.getChildCount() < MAX_CHILDREN_TO_REFRESH) {
									// The tree viewer holds a placeholder child; refresh the parent
									datasourceTree.refresh(event.getElement(), false);
								}
								// Create the child elements directly in the tree
								log.debug("Creating children inside handleTreeExpand()"); //$NON-NLS-1$
								try {
									tree.setRedraw(false);
									datasourceTree.createChildrenElements(event.getElement());
								}
								finally {
									tree.setRedraw(true);
								}
								
								datasourceTree.update(event.getElement(), null);
							}
							catch (Exception e) {
								log.debug(e, e);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Acts only on DATASOURCE nodes when the CONNECT_ON_EXPAND preference is true. It populates
	 * the database objects node with refresh enabled, and only if that node has no children yet.
	 */
	public void populateNodeOnExpand(IETDatasourceNode dsNode) {
		if (dsNode.getType().equals(ETDatasourceEnum.DATASOURCE) && ETDatasourceExplorerPlugin.getPreferences().getBoolean(IETDBExplorerPreferences.CONNECT_ON_EXPAND))
		{
			IETTreeNode childNode = ETDatabaseObjectNodeFactory.getDatabaseObjectNode(dsNode);
			if (childNode != null && !childNode.hasChildren()) {
				populateNode(childNode, NODE_EXPAND, true);
			}
		}
	}

	/**
	 * Tell the datasource model to populate for the given node if the node
	 * tree is not busy.
	 * 
	 * @param node The tree node to populate.
	 * @param actionType the population action type
	 * @param refresh true to refresh
	 */
	private void populateNode(IETTreeNode node, int actionType, boolean refresh) {
		// A null node fails here with a named message rather than deeper in the population code.
		if ( node == null )
			throw new NullPointerException( "ETDBExplorerControl.populateNode(): null value given for IETTreeNode" ); 		 			 //$NON-NLS-1$
		
		if (!isNodeBranchBusy(node)) {
		    // When the branch is busy the request is silently dropped and no listener is added.
		    node.addListener(expandNodeListener); 
			node.populate(actionType, refresh);
		}
	}

	/**
	 * NODE_EXPAND is handled by the listener as a node expand.
	 */
	public void expandNode(IETTreeNode node) {
		populateNode(node, NODE_EXPAND, false);
	}

	/**
	 * Returns immediately; the work runs later in a UIJob, and disposal is checked only at
	 * scheduling time. Datasource nodes keep their expansion state. Any other node is collapsed
	 * fully and re-expanded one level, so deeper expansion is lost. An SWTException is swallowed,
	 * and redraw is restored in every case.
	 */
	public void refreshNode(final IETTreeNode node, final boolean updateLabels) {
		if ( !datasourceTree.getControl().isDisposed() && null != node ) {
			UIJob uiJob = new UIJob(ETMessages.ETDBExplorerControl_1) {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					try {
						datasourceTree.getControl().setRedraw(false);
					    if (node.getElementType() != ETElementTypeEnum.DATASOURCE) {
							datasourceTree.collapseToLevel(getNodeInTree(node), TreeViewer.ALL_LEVELS);
						}
						datasourceTree.refresh(getNodeInTree(node), updateLabels);
						datasourceTree.update(getNodeInTree(node), null);
						if (node.getElementType() != ETElementTypeEnum.DATASOURCE) {
						    datasourceTree.expandToLevel(getNodeInTree(node), 1);
						}
					} catch (SWTException e) {
						;
					} finally {
						datasourceTree.getControl().setRedraw(true);
					}
					return Status.OK_STATUS;
				}
			};
			uiJob.schedule();
		}
	}

	/**
	 * Children are cleared before the node is detached. A node without a parent only loses its
	 * children and triggers no refresh.
	 */
	public synchronized void deleteNode(IETTreeNode node) {
		if (node == null)
			return;

		node.clearChildren();
		IETPresentationElement parentNode;
		parentNode = node.getParent();
		if (parentNode != null) {
			parentNode.removeChild(node);
			refreshNode((IETTreeNode) parentNode, false);
		}
	}

	/**
	 * Get the tree node display related to a model element underneath a
	 * parent tree node.
	 * 
	 * @param parentNode The parent node to which the element would be a child
	 * underneath
	 * @param element the model element
	 * @return the node display
	 */
	public IETTreeNode getNodebyModelElement(IETTreeNode parentNode, IETModelElement element) {
		IETTreeNode retValue = null;

		if (parentNode == null) {
			// No parent tree node was supplied, so get the root node
			parentNode = (IETTreeNode) ETRootManager.getInstance().getRoot().getAdapter(IETTreeNode.class);

			if (parentNode == null) {
				// If we're looking for a datasource and the root node is
				// null, get the node from ETDatabaseObjectNodeFactory
				if (element.getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
					IETDatasource datasource = (IETDatasource) element.getData();
					parentNode = ETDatabaseObjectNodeFactory.getDatabaseObjectNode(datasource.getUniqueIdentifier());
				}
			}
		}
		// Neither a root node nor a datasource's node to search
		if (parentNode == null) {
			return null;
		}

		// Does this node have a model element?
		if (parentNode.getModelElement() == null
				|| !parentNode.getModelElement().getElementType().equals( element.getElementType())) {
			// The parent node isn't what the caller was looking for, find the node whose model element matches
			retValue = findNodebyModelElement(parentNode, element);
		} else {
			// Make sure the data inside the model element also matches before
			// setting the return value
			if (parentNode.getModelElement().getData() != null && parentNode.getModelElement().getData().equals(element.getData())) {
				retValue = parentNode;
			}
		}

		return retValue;
	}

	/**
	 * Searches the tree for a node whose model element matches that of the
	 * element sent into the parameter list.
	 * 
	 * @param parentNode
	 * @param element
	 * @return the Node, or null if none found
	 */
	private IETTreeNode findNodebyModelElement(IETTreeNode parentNode, IETModelElement element) {
		IETTreeNode retValue = null;
		
		IETPresentationElement[] children = parentNode.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				// Does the child has a model element of the same type as the one we're looking for?
				if (children[i].getModelElement() != null  && children[i].getModelElement().getElementType().equals( element.getElementType())) {
					// Now check the data inside the model element
					if (children[i].getModelElement().getData() != null && children[i].getModelElement().getData().equals(element.getData())) {
						retValue = (IETTreeNode) children[i];
						break;
					}
				}

				if (retValue != null) {
					break;
				}
				retValue = findNodebyModelElement((IETTreeNode) children[i], element);
			}
		}
		return retValue;
	}

	/**
	 * Populate for the given node if the node tree is not busy.
	 */
	public void populateNode(IETTreeNode node, boolean refreshUI) {
		// NODE_REFRESH is handled by the listener as a node refresh.
		populateNode(node, NODE_REFRESH, refreshUI);
	}

	public ETDatasourceExplorerTree getDatasourceTree() {
		return datasourceTree;
	}

	/**
	 * Determines if a particular node is in the expanded state or collapsed
	 * state
	 * 
	 * @param node The node whose state we want
	 * @return true if node is in expanded state false if not
	 */
	public boolean isExpandedNode(IETTreeNode node) {
		return datasourceTree.getExpandedState(getNodeInTree(node));
	}

	/**
	 * Update the tree on its nodes properties
	 * 
	 * @param node The node that needs to be updated
	 * @param properties The properties
	 */
	public void updateNode(IETTreeNode node, String[] properties) {
		// For a datasource element, the matching node in the datasource tree receives the same
		// property update.
		datasourceTree.update(getNodeInTree(node), properties);
		
		if(node.getElementType().equals(ETElementTypeEnum.DATASOURCE))
		{
			IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(node.getDatasourceID());
			IETDatasourceNode datasourceNode = ETRootManager.getInstance().getNodebyElement(null, ETDatasourceEnum.DATASOURCE, datasource);
			ETDatasourceNodeUtils.getInstance().updateNode(datasourceNode, properties);
		}
	}

	public Control getControl() {
		return datasourceTree.getTree();
	}

	/**
	 * Return the current tree selection element as structured selection
	 * 
	 * @return The current selected tree item
	 */
	public IStructuredSelection getSelectedNodes() {
		// Returns null when the viewer's selection is not structured.
		try {
			return (IStructuredSelection) datasourceTree.getSelection();
		} catch (ClassCastException e) {
			return null;
		}
	}

	/**
	 * Interactive actions are not handled by this control.
	 * 
	 * @param pWindow
	 * The current workbench window.
	 * @param pAction
	 * The action.
	 * @param pActionType The type of action
	 */

	public void handleInteractiveAction(IWorkbenchWindow pWindow,
			IAction pAction, int pActionType) {
	}

	/**
	 * Only these three adapter types are served; any other class gets null.
	 */
	public Object getAdapter(Class adapter) {
		if (IETDBExplorerControl.class.equals(adapter))
			return this;
		else if (TreeViewer.class.equals(adapter))
			return datasourceTree;
		else if (IETTreeNodeListener.class.equals(adapter))
			return expandNodeListener;
		
		return null;
	}

	/**
	 * Removes the selection listener from the view's page.
	 */
	public void dispose() {
		datasourceView.getSite().getPage().removePostSelectionListener(selListener);
	}
	
	/**
	 * Refresh the child adapters of the specified parent node.
	 * 
	 * @param parentNode the node for which the child adapters should be refreshed 
	 */
	public void refreshChildNodes(IETTreeNode parentNode) {

		ETNodeAdapterManager.getInstance().populateChildAdapters(IETTreeNode.class, parentNode);
	}

	/**
	 * Reloads the data of the datasource behind the given node from the
	 * configuration.
	 */
	public void refreshModelObject(IETTreeNode node)
	{
		// Copies the configuration's current data into the node's existing datasource object, so
		// the node keeps the same instance.
		IETDatasourceNode dsNode = ETNodeAdapterManager.getInstance().getDatasourceNode(node);
		if (dsNode != null && dsNode.getType() == ETDatasourceEnum.DATASOURCE)
		{
			IETDatasource datasource = (IETDatasource)dsNode.getData();		
			IETDatasource tempDatasource = ETConfigurationManager.getDatasourcebyID(datasource.getUniqueIdentifier());
			datasource.setData(tempDatasource.getData());
		} 
	}	
}
