/*
 * Narrows an explorer selection to tree nodes that share the first node's element type and native
 * datasource, and pulls the ObjectRoot data out of selected nodes. filterSelection does the core
 * work: the getSelection overloads fetch a selection from an explorer control or a workbench part
 * and pass it through filterSelection. selectionElementsAreCompatible applies the same rule as a
 * yes/no answer without building a new selection. compatibleObjects and isDatabaseObjectNode
 * supply the per-node test that both paths share. getDefaultDBExplorerControl shows the explorer
 * view and adapts it to IETDBExplorerControl.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.WorkbenchPart;

/**
 * A collection of utility methods to assist in manipulating selected items
 * from the explorer view.
 * 
 * 
 */
public final class ETSelectionUtil {

	private ETSelectionUtil() {
		// not intended to instantiate
	}
	
	/**
	 * Returns true only when both nodes carry a model element, their element types are equal, and
	 * both content providers are IETDBContentProvider with equal native datasources; any other
	 * kind of provider fails the test. Callers pass the first node as answerNode after making sure
	 * its datasource is not null, because equals is called on it.
	 */
	private static boolean compatibleObjects(IETTreeNode answerNode,
			IETTreeNode questionNode) {
		if (!isDatabaseObjectNode(answerNode) || !isDatabaseObjectNode(questionNode)) {
			return false;
		}
		// check that they're both the same object type
		ETElementTypeEnum answerTypeEnum = answerNode.getModelElement()
				.getElementType();
		ETElementTypeEnum questionTypeEnum = questionNode.getModelElement()
				.getElementType();
		if (!answerTypeEnum.equals(questionTypeEnum)) {
			return false;
		}
		// check they're both from the same datasource
		if (answerNode.getContentProvider() instanceof IETDBContentProvider
				&& questionNode.getContentProvider() instanceof IETDBContentProvider) {
			ServerIdentifier answerServerIdentifier = ((IETDBContentProvider) answerNode
					.getContentProvider()).getNativeDatasource();
			ServerIdentifier questionServerIdentifier = ((IETDBContentProvider) questionNode
					.getContentProvider()).getNativeDatasource();
			if (!answerServerIdentifier.equals(questionServerIdentifier)) {
				return false;
			}
		} else {
			return false;
		}
		//return true if it didn't fail earlier
		return true;
	}
	
	/**
	 * A node counts only when it is non-null and has a model element, which the element-type and
	 * data reads elsewhere depend on.
	 */
	private static boolean isDatabaseObjectNode(IETTreeNode node) {
		if (node == null || node.getModelElement() == null) {
			return false;
		} else {
			return true;
		}
		
	}

	/**
	 * filters the given selection so only selected items with the same object type as the first one in the list remain
	 * @param selection the selection to filter
	 * @return the filtered selection, as an IStructuredSelection
	 */
	public static IStructuredSelection filterSelection(
			IStructuredSelection selection) {
		
		// An empty selection gives a null first element, which fails the node check below and
		// returns EMPTY.
		Object obj = selection.getFirstElement();
		IETTreeNode firstNode = obj instanceof IETTreeNode ? (IETTreeNode) obj
				: null;
		if (!isDatabaseObjectNode(firstNode)) {
			return StructuredSelection.EMPTY;
		}
		
		
		// The first node's datasource is the one every kept node must match; without a database
		// content provider or a datasource there is nothing to compare against, so the result is
		// empty.
		ServerIdentifier firstServerIdentifier = null;
		if (firstNode.getContentProvider() instanceof IETDBContentProvider) {
			IETDBContentProvider contentProvider = (IETDBContentProvider) firstNode.getContentProvider();
			firstServerIdentifier = contentProvider.getNativeDatasource();
		}
		
		if (firstServerIdentifier == null) {
			return StructuredSelection.EMPTY;
		}
		
		// Entries that are not tree nodes are skipped rather than ending the loop, and the first
		// node is compared with itself and kept. Example: two nodes of one type on the first
		// node's server plus a node of another type leave only the first two, in selection order.
		List<IETTreeNode> filteredSelectionList = new ArrayList<IETTreeNode>(selection.size());
		Iterator selectIter = selection.iterator();
		while (selectIter.hasNext()) {
			Object nextObj = selectIter.next();
			if (!(nextObj instanceof IETTreeNode)) {
				continue;
			}
			
			IETTreeNode treeNode = (IETTreeNode) nextObj;
			
			if (!compatibleObjects(firstNode, treeNode)) {
				continue;
			}
			filteredSelectionList.add(treeNode);
		}
		
		return new StructuredSelection(filteredSelectionList);
	}
	
	/**
	 * Every element is cast to IETTreeNode, so the selection must hold only tree nodes. Nodes
	 * without a model element, or whose data is not an ObjectRoot, are left out. The identity
	 * check catches only the shared EMPTY instance; other empty selections also end with an empty
	 * list.
	 */
	public static Collection<ObjectRoot> getObjectRootsFromSelection(
			IStructuredSelection selection) {
		if (selection == StructuredSelection.EMPTY) {
			return Collections.emptyList();
		}
		ArrayList<ObjectRoot> objectRoots = new ArrayList<ObjectRoot>(selection
				.size());
		Iterator iter = selection.iterator();
		while (iter.hasNext()) {
			IETTreeNode treeNode = (IETTreeNode) iter.next();
			if (treeNode.getModelElement() != null
					&& treeNode.getModelElement().getData() instanceof ObjectRoot) {
				ObjectRoot objectRoot = (ObjectRoot) treeNode.getModelElement()
						.getData();
				objectRoots.add(objectRoot);
			}
		}
		return objectRoots;
	}

	/**
	 * Needs an active window with an active page; showView creates the view if needed and brings
	 * it forward. The result is null when the view does not adapt to IETDBExplorerControl.
	 */
	public static IETDBExplorerControl getDefaultDBExplorerControl() throws PartInitException {
		IWorkbenchPage activePage = ETWorkbenchUtil.getActiveWorkbenchWindow().getActivePage();
		IViewPart viewPart = activePage.showView(ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().getExplorerViewId());
		return (IETDBExplorerControl) viewPart.getAdapter(IETDBExplorerControl.class);
	}

	public static IStructuredSelection getSelection(
			IETDBExplorerControl control) {
		if (control == null) {
			return StructuredSelection.EMPTY;
		}
		return filterSelection(control.getSelectedNodes());
	}
	
	public static IStructuredSelection getSelection(
			WorkbenchPart view) {
		if (view == null) {
			return StructuredSelection.EMPTY;
		}
		// The part's selection provider must return an IStructuredSelection, or this cast fails.
		return filterSelection(
				(IStructuredSelection) view.getSite().getSelectionProvider()
						.getSelection());
	}

	/**
	 * Applies the rule filterSelection uses, but returns false at the first incompatible element
	 * instead of dropping it. A single valid node is compatible on its own. Every element is cast
	 * to IETTreeNode, so an entry that is not a node throws here rather than being skipped, and
	 * nodes equal to the first are not tested.
	 */
	public static boolean 
	selectionElementsAreCompatible(IStructuredSelection selection) {
		Object obj = selection.getFirstElement();
		IETTreeNode firstNode = obj instanceof IETTreeNode ? (IETTreeNode) obj
				: null;
		if (!isDatabaseObjectNode(firstNode)) {
			return false;
		}
		
		if (firstNode.getContentProvider() instanceof IETDBContentProvider) {
			if (((IETDBContentProvider) firstNode.getContentProvider()).getNativeDatasource() == null) {
				return false;
			}
			
		}
		
		if (selection.size() == 1) {
			return true;
		}
		
		for (Object nextObj : selection.toArray()) {
			IETTreeNode treeNode = (IETTreeNode) nextObj;
			if ((!treeNode.equals(firstNode) && !compatibleObjects(firstNode, treeNode))) {
				return false;
			}
		}
		
		return true;
	}

}
