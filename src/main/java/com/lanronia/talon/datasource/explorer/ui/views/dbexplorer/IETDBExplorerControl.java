package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETModelElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Interface to the underlying DBExplorer tree which can be
 * operated on by IETDBExplorerActionDelegate(s).
 *
 */
public interface IETDBExplorerControl extends IAdaptable {
	
	// Interactive operations executed on the node model object
	public final int NODE_REFRESH = 0;
	/**
	 * Interface fields are implicitly static and final, so these ids are compile-time constants
	 * inlined into callers; changing a value needs callers rebuilt.
	 */
	public final int NODE_EXPAND = 1;
	public final int NODE_DOUBLE_CLICK = 2;
	public final int NODE_CANCEL = 3;
	public final int NODE_INTERNAL_EXPAND = 4;
	public final int NODE_COLLAPSE = 5;
	
	// Interactive operations on data source
	public final int DATASOURCE_REGISTER = 10;
	/**
	 * Ids are grouped in blocks of ten per category; 11 is not assigned.
	 */
	public final int DATASOURCE_UNREGISTER = 12;
	public final int DATASOURCE_CONNECT = 13;
	public final int DATASOURCE_DISCONNECT = 14;
	
	// Interactive operations on group
	public final int DATASOURCEGROUP_CREATE = 20;
	/**
	 * Every id must stay distinct across all blocks, since handleInteractiveAction receives them
	 * as plain ints.
	 */
	public final int DATASOURCEGROUP_RENAME = 21;
	public final int DATASOURCEGROUP_REMOVE = 22;
	
	// Other interactive actions for notifying downstream parts
	public final int OPEN_SQLEDITOR = 30;
	/**
	 * Ids from 30 up notify other parts rather than change the tree.
	 */
	public final int SHOW_OBJECT_OVERVIEW = 31;
	public final int OPEN_MODEL = 32;
	public final int SHOW_ALL = 33;
	
	// DBExplorer toolbar items
	public final int ORGANIZE_BY_OBJECT_TYPE = 50;
	/**
	 * Toolbar ids start at 50, leaving room for new categories below.
	 */
	public final int ORGANIZE_BY_OWNER = 51;
	public final int SHOW_SYSTEM_OBJECTS = 52;

	/**
	 * Handle DBExplorer interactive operations. 
	 * 
	 * @param window The workbench the operation was called from
	 * @param op The operation to perform
	 * @param actionId The integer for the operation being performed
	 */
	public void handleInteractiveAction(final IWorkbenchWindow window,
			                            final IAction op,
			                            int actionId);
	
	/**
	 * Refresh a node in the DBExplorer and optionally refresh
	 * its children.
	 * 
	 * @param node The node within the DBExplorer to refresh
	 * @param all If true, refresh all sub-children
	 */
	public void refreshNode(IETTreeNode node,
			                final boolean all);
	
	/**
	 * Populate the children of <code>node</code>.
	 * 
	 * @param node The node whose children are to be populated
	 * @param expand If true expand this node in the DBExplorer 
	 */
	public void populateNode(IETTreeNode node,
			                 boolean expand);
	
	/**
	 * Update a node in the DBExplorer.
	 * 
	 * @param node The node being updated
	 * @param args The values of the node's properties. Some
	 *               node types like Table will not need input here
	 *               since those nodes use the Overview UI and not
	 *               the DBExplorer properties UI.
	 */
	public void updateNode(IETTreeNode node,
			               String [] args);
	
	/**
	 * Expands the node in the tree control. If node has zero children
	 *  we will populate the children backing information if the node 
	 *  represents a data source.
	 *  
	 * @param node The node to expand in the DBExplorer
	 */
	public void expandNode(IETTreeNode node);

	/**
	 * Gets the currently selected nodes in the underlying tree.
	 * 
	 * @return The selected nodes in the underlying tree
	 */
	public IStructuredSelection getSelectedNodes();
	
	/**
	 * Gets the child node residing in <code>parentNode</code> backed by 
	 * <code>modelElement</code>.
	 * 
	 * @param parentNode The node we're searching
	 * @param modelElement The child model element we want to match
	 * @return The corresponding child node or null
	 */
	public IETTreeNode getNodebyModelElement(IETTreeNode parentNode,
	                                         IETModelElement modelElement);
	
	/**
	 * Get the control for the Datasource Explorer.
	 * 
	 * @return The Datasource Explorer control
	 */
	public Control getControl();
	
	/**
	 * Gets rid of the corresponding node in the tree.
	 * @param node The node to be removed from the Datasource Explorer tree
	 */
	public void deleteNode(IETTreeNode node);
	
	/**
	 * Check if the node handled has been expanded
	 * @param node
	 * @return boolean
	 */
	public boolean isExpandedNode(IETTreeNode node);

	/**
	 * This causes all children of the node to be refreshed and repopulated.
	 * @param contextNode
	 */
	public void refreshChildNodes(IETTreeNode contextNode);

	/**
	 * Refresh model object backed by <code>contextNode</code>.
	 * 
	 * @param contextNode
	 */
	public void refreshModelObject(IETTreeNode contextNode);
}
