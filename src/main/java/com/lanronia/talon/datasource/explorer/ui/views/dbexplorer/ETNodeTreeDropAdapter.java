package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

/**
 * ETNodeTreeDropAdapter is the drop adapter for the Database Explorer tree.
 */
public class ETNodeTreeDropAdapter extends ViewerDropAdapter {
	public static final int MILLISECONDS_TO_EXPAND_NODE = 600;

	private Object currentTarget = null;
	private long enterTime = 0L;
	private String oldTargetName = null;
	private final IETDBExplorerControl control;

	/**
	 * Constructor.
	 *
	 * @param control - the databse explorer control.
	 */
	public ETNodeTreeDropAdapter(IETDBExplorerControl control) {
		super((TreeViewer)control.getAdapter(TreeViewer.class));
		this.control = control;
	}

	/**
	 * On over allows or disallows feedback.
	 *
	 * @param event -the drop target event
	 */
	@Override
	public void dragOver(DropTargetEvent event) {
	
		if (this.currentTarget instanceof ETTreeNode) {
			this.oldTargetName = ((ETTreeNode) this.currentTarget).getName();	
		}
		this.currentTarget = determineTarget(event);
		
		event.detail = DND.DROP_NONE;			
		boolean eligibleTarget = true;
		
		// Only datasources may be dragged: the registry moves datasources, not groups
		final Object[] testElements = control.getSelectedNodes().toArray();
		for(int i = 0; i < testElements.length; i++) {
			if(testElements[i] instanceof ETTreeNode) {
				final ETTreeNode testNode = (ETTreeNode)testElements[i];
				if (!testNode.getElementType().equals(ETElementTypeEnum.DATASOURCE)){
					eligibleTarget = false;
				}
			}
		}
		
		// Allow feedback on the datasource group nodes, but not the rest of its children
		if (eligibleTarget && this.currentTarget instanceof ETTreeNode ) {
			final ETTreeNode curTarget = (ETTreeNode)this.currentTarget;
			if(curTarget.getElementType().equals(ETElementTypeEnum.DATASOURCEGROUP)) {
				if (!curTarget.getName().equals(oldTargetName) ) {
					//Started the hover over a node, start timer to check if stay to expand.
					this.enterTime = System.nanoTime();
				}
				
				event.detail = DND.DROP_MOVE;
				setFeedbackEnabled(true);
				int location = determineLocation(event);
				switch (location) {
					case LOCATION_BEFORE:
						event.feedback = DND.FEEDBACK_INSERT_BEFORE;
						break;
					case LOCATION_AFTER:
						event.feedback = DND.FEEDBACK_INSERT_AFTER;
						break;
					default:
						event.feedback = DND.FEEDBACK_SELECT;
						break;
				}
				//Expand the node if not yet expaned
				long elapsedMillis = (System.nanoTime()- this.enterTime)/1000000L;
	            if (!control.isExpandedNode(curTarget) && (this.enterTime > 0) && (elapsedMillis > MILLISECONDS_TO_EXPAND_NODE)) {
	                this.enterTime = 0L;
	                control.expandNode(curTarget);
	            }
			} else if(curTarget.getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
				setFeedbackEnabled(false);
				event.detail = DND.DROP_MOVE;
			}
			else {
				setFeedbackEnabled(false);
				event.detail = DND.DROP_NONE;			
			}
			event.feedback |= DND.FEEDBACK_SCROLL; // enable scrolling
		}
	}
	
	/**
	 * Moves the selected nodes to the new location.
	 *
	 * @param data - the dropped events data
	 */
	@Override
	public boolean performDrop(Object data) {
		if(this.currentTarget == null) {
			return false;
		}
		IETPresentationElement targetNode = (IETPresentationElement) this.currentTarget;
		IETPresentationElement parentFolder = targetNode;
		
		if(!targetNode.getModelElement().getElementType().equals(ETElementTypeEnum.DATASOURCEGROUP)){
			parentFolder = parentFolder.getParent();
			while(!parentFolder.getElementType().equals(ETElementTypeEnum.DATASOURCEGROUP)){
				parentFolder = parentFolder.getParent();
			}
		}
		
		IETTreeNode[] moveNodes = (IETTreeNode[])data;
		Collection<IETPresentationElement> col = parentFolder.getChildrenAsCollection();
		ArrayList<String> presentationElementNames = new ArrayList<>();
		for(Iterator<IETPresentationElement> it = col.iterator(); it.hasNext();) {
			IETPresentationElement pe = it.next();
			presentationElementNames.add(pe.getName());
		}
		
		for(int i = 0; i < moveNodes.length; i++){
			if(moveNodes[i].equals(parentFolder) || 
			   parentFolder.getParent().equals(moveNodes[i]) ||
			   presentationElementNames.contains(moveNodes[i].getName())){
				return false; // Can not move to self.
			}
		}

		ServerFolder folder = (ServerFolder)parentFolder.getModelElement().getData();
		
		// Remove the nodes from the tree
		List<IETTreeNode> parentList = new ArrayList<IETTreeNode>();
		final Collection<IETTreeNode> selectedElements = control.getSelectedNodes().toList();
		for(Iterator<IETTreeNode> it = selectedElements.iterator(); it.hasNext();) {
			IETTreeNode el = it.next();
			IETTreeNode parent = (IETTreeNode)el.getParent();
			parent.removeChild(el);
			if (!parentList.contains(parent)){
				parentList.add(parent);
			}
		}
		//Refresh the tree to remove the nodes.
		Iterator<IETTreeNode> iter = parentList.iterator();
		while (iter.hasNext()){
			IETTreeNode treeNode = iter.next();
			control.refreshNode(treeNode, false);
		}
		
		
		for(int i = 0; i < moveNodes.length; i++){
			IETDatasource data2Move = (IETDatasource)moveNodes[i].getModelElement().getData();
			if(data2Move != null){
		        ETConfigurationManager.moveDatasource(data2Move, folder);
		        moveNodes[i].setDatasourceID(data2Move.getUniqueIdentifier());
				//Add the node to the tree
				parentFolder.addChild(moveNodes[i]);
				control.refreshNode((IETTreeNode)parentFolder, false);
			}
		}
		return true;
	}

	/**
	 * Validates the drop operations and the content being dropped to ensure that it is a valid drop.
	 *
	 * @param target - the current drop target.
	 * @param operation - the type of drop operation, not used
	 * @param transferType - the data that is being transfered.
	 * @return true if the current drop is a valid operation, false otherwise
	 */
	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		if(target instanceof IETTreeNode) {
			if(((ETTreeNode)target).getElementType().equals(ETElementTypeEnum.DATASOURCEGROUP) || 
			   ((ETTreeNode)target).getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
				return ETNodeTransfer.getInstance().isSupportedType(transferType);
		   }
		}
		return false;
	}
}
