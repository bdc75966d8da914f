/*
 * Provides a check-box action that switches the selected datasources to the
 * "_organize_by_object_type" structure filter. init reads the tree viewer's selection, checks the
 * box when one selected datasource already uses that filter (or, for JDBC, its catalog variant),
 * and stores the window and explorer that run later reads. run acts only while the box is checked:
 * for each selected node it cancels the branch's jobs, saves the new filter, passes the datasource
 * identifier to the content provider and, if connected, repopulates the node through populateNode.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchWindow;

public class ETDatasourceOrganizeByObjectTypeAction extends ETDatasourceOrganize {

	public ETDatasourceOrganizeByObjectTypeAction() {
		super(ETMessages.ETDBExplorerView_9, IAction.AS_CHECK_BOX );
	}

	/**
	 * @see ETGenericAction#run()
	 */
	public void run() {
		if (isChecked()) {
			for (Object object : explorer.getSelectedNodes().toArray()) {
				// Elements that are not adaptable are skipped, because the adapter lookup below
				// needs IAdaptable.
				if (!(object instanceof IAdaptable)) continue;
				IETTreeNode node = (IETTreeNode) ((IAdaptable) object).getAdapter(IETTreeNode.class);
				if (node == null && object instanceof IETDatasourceNode) {
					node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) object);
				}
				if (node == null) continue;
				// Runs for every mapped node, whether or not it passes the datasource check below.
				cancelActiveJobs(node);
				// Nodes whose model data is not an IETDatasource, or whose provider is still
				// connecting, keep their current filter.
				if (node.getModelElement() != null && node.getModelElement().getData() instanceof IETDatasource && !node.getContentProvider().isConnecting()) {
					final IETDatasource datasource = (IETDatasource) node.getModelElement().getData();
					datasource.setStructureFilter("_organize_by_object_type");
					datasource.save();
					
					node.getContentProvider().setDatasourceID(datasource.getUniqueIdentifier());

					// now lets regenerate the datasource with the new filter
					if (node.getContentProvider().isConnected()) {
						// Only connected datasources are rebuilt now, and populateNode skips the
						// call while another worker is filling the branch.
						populateNode(node, IETDBExplorerControl.ORGANIZE_BY_OBJECT_TYPE, true);
					}
				}
			}
		}
	}

	/**
	 * @see ETGenericAction#init(IWorkbenchWindow, IETDBExplorerControl)
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
		// Stays null unless the first selected element maps to a node with a database content
		// provider.
		IETDBContentProvider provider = null;
		
		if(explorer != null){

			// Let's Set the state for the view menu options
			TreeViewer treeViewer = (TreeViewer) explorer.getAdapter(TreeViewer.class);
			// The selection comes from the tree viewer and is kept in the inherited selection
			// field.
			this.selection = (IStructuredSelection) treeViewer.getSelection();
        	if(!this.selection.isEmpty()){
				Object object= this.selection.getFirstElement();
				IETTreeNode node = (IETTreeNode)((IAdaptable)object).getAdapter(IETTreeNode.class);
				if (node == null && object instanceof IETDatasourceNode) {
					node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) object);
				}

                if (node != null && node.getContentProvider() instanceof IETDBContentProvider) {
                    provider = (IETDBContentProvider) node.getContentProvider();
                }

                // With several elements selected, the check state keeps whatever value it had.
                if (provider != null && this.selection.size() == 1) {
                    IETDatasource datasource = provider.getDatasource();
                    String structureFilter = datasource.getStructureFilter();
        			// Example: a filter of "_organize_by_object_type_with_catalog" gives false
        			// here, and becomes true below only for a JDBC server.
        			boolean checked = structureFilter.equals("_organize_by_object_type");
        			// Mark "By Object Type" as cheked if either the current structure is organized by object type
        			// with catalog for JDBC or the current structure filter is "By Object Type"
        			if (datasource.getServerType().equals(EnumServerType.JDBC)) {
        				checked = checked || structureFilter.equals("_organize_by_object_type_with_catalog");
        			}
					setChecked(checked);
				}
        	}
        	
        	// These fields are assigned only when explorer is not null, and run reads explorer.
        	this.window = window;
    		this.explorer = explorer;
    		this.type = ETEnumContextMenuTypes.DS_ORGANIZE_BY_ACTIONS;
    		setToolTipText(ETMessages.ETDBExplorerView_12);
		}
	}
}
