/*
 * Builds the selection object a delegate action receives. The explorer's selected nodes are
 * filtered by ETSelectionUtil, and the first node's element type, its nearest database content
 * provider and the nodes' ObjectRoots go to the ETActionSelection base. The view, the delegate and
 * the filtered nodes are kept so that registerJobListener can later set up an explorer refresh for
 * a job when the action affects the parent node. ETTBUIAction.run skips the action when
 * createActionSelection returns null.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.IETTBAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;

/**
 * Data model class for selections on the data model tree.
 * 
 * 
 */
public class ETTreeActionSelection extends ETActionSelection {

	private IViewPart explorerView;
	private IStructuredSelection nodeSelection;
	private IETTBAction action;

	public ETTreeActionSelection(IViewPart view, IETTBAction tbAction,
			ETElementTypeEnum aType, IETDBContentProvider aProvider,
			Collection<ObjectRoot> aObjectRoots,
			IStructuredSelection aNodeSelection) {
		super(aType, aProvider, aObjectRoots);
		this.action = tbAction;
		this.explorerView = view;
		this.nodeSelection = aNodeSelection;
	}

	/**
	 * Returns null when nothing compatible is selected. The view must adapt to
	 * IETDBExplorerControl, or the dereference throws. After filtering, every element is a tree
	 * node with a model element, so reading the type from the first one cannot hit a null.
	 */
	public static IETActionSelection createActionSelection(IViewPart explorerView,
			IETTBAction tbAction) {
		IStructuredSelection nodeSelection = null;
		
		nodeSelection = ((IETDBExplorerControl) explorerView.getAdapter(IETDBExplorerControl.class)).getSelectedNodes();
		nodeSelection = ETSelectionUtil.filterSelection(nodeSelection); 

		if (null == nodeSelection || nodeSelection.isEmpty()) {
			return null;
		}
		ETElementTypeEnum type = ((IETTreeNode)nodeSelection.getFirstElement()).getModelElement().getElementType();

		IETDBContentProvider contentProvider = null;
		if (null != nodeSelection && !nodeSelection.isEmpty()) {

			Object firstElement = nodeSelection.getFirstElement();
			if (null != firstElement && firstElement instanceof IETTreeNode) {
				contentProvider = doGetDBContentProvider((IETTreeNode) firstElement);
			}
		}
		return new ETTreeActionSelection(explorerView, 
				tbAction,
				type,
				contentProvider,
				getObjectRootsFromSelection(nodeSelection), nodeSelection);
	}

	/**
	 * Recurses toward the root, so a node whose own provider is not a database one takes its
	 * nearest ancestor's provider. Returns null when no ancestor has one.
	 */
	private static IETDBContentProvider doGetDBContentProvider(IETTreeNode element) {
		IETContentProvider contentProvider = element.getContentProvider();
		if (null != contentProvider
				&& contentProvider instanceof IETDBContentProvider) {
			return (IETDBContentProvider) contentProvider;
		}

		// walk up the tree until a database content provider is found
		if (element.getParent() != null
				&& element.getParent() instanceof IETTreeNode) {
			return doGetDBContentProvider((IETTreeNode) element.getParent());
		}

		return null;
		
	}

	/**
	 * The cast holds because the selection has already been filtered. Nodes whose data is not an
	 * ObjectRoot are left out, so the collection can be shorter than the selection.
	 */
	private static Collection<ObjectRoot> getObjectRootsFromSelection(
			IStructuredSelection selection) {
		if (selection == StructuredSelection.EMPTY) {
			return Collections.emptyList();
		}
		ArrayList<ObjectRoot> objectRoots = new ArrayList<ObjectRoot>(selection
				.size());
		Iterator<?> iter = selection.iterator();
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
	 * Only actions that affect their parent get a listener. It is told whether more than one node
	 * was selected, and the first node's parent is the node it refreshes.
	 */
	public void registerJobListener(Job job) {
		if (this.action.affectsParent()) {
			ETDBExplorerRefreshListener refreshListener = new ETDBExplorerRefreshListener(
					job, nodeSelection.size() > 1);
			refreshListener.setExplorerView(explorerView);
			refreshListener
					.setRefreshNode((IETTreeNode) ((IETTreeNode) nodeSelection
							.getFirstElement()).getParent());
		}
	}

}
