package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Base for the check-box "organize by" actions. The selection is captured from the tree viewer in
 * init.
 */
public abstract class ETDatasourceOrganize extends ETGenericAction {

	// Selected tree nodes
	protected IStructuredSelection selection = null;
	
	public ETDatasourceOrganize(String text, int style) {
		super(text, style);
	}

	/**
	 * Deactivate all the executing threads in the branch that starts from the
	 * given node. They can be threads that are expanding the node or that are
	 * chacking the data for ui updates.
	 * @param parentNode
	 */
	public void cancelActiveJobs( IETTreeNode parentNode ){
		// A null node ends the recursion. The node's own task is cancelled first, then each
		// non-null child is handled depth first. Children are cast to IETTreeNode.
		if( parentNode == null ) return;
		
		// Deactivate all populating threads for the parentNode
		// in order to start new threads.
		parentNode.cancelTask();
		IETPresentationElement[] children = parentNode.getChildren();
		if( children != null ){
			for( int i=0; i < children.length; i++ ){
				if( children [i] != null ){
					((IETTreeNode) children [i]).cancelTask();
					cancelActiveJobs( (IETTreeNode) children [i] );					
				}
			}
		}
	}
	
	/**
	 * Adds the initial set of children to the given node and starts all the
	 * threads for the populating process.
	 * @param node IETTreeNode
	 * @param actionType int
	 * @param refresh boolean
	 */
	public void populateNode(IETTreeNode node, int actionType, boolean refresh) {
		// When the branch is busy, population is skipped silently. The explorer's listener is
		// attached before populate so that it receives the updates.
		if (node == null) {
			throw new NullPointerException(
					"ETDBExplorerControl.populateNode(): null value given for IETTreeNode");
		}
		// Only expand order if there is no other
		// worker thread adding the children to this node.
		if( ! isNodeBranchBusy( node ) ){
			IETTreeNodeListener listener = (IETTreeNodeListener)explorer.getAdapter(IETTreeNodeListener.class);
			node.addListener(listener);
			node.populate(actionType, refresh);
		}
	}

}
