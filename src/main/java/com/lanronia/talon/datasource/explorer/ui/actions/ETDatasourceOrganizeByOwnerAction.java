/*
 * Provides a check-box action that switches the selected datasources to the "_organize_by_owner"
 * structure filter. init takes the selection from the explorer's tree viewer and, for one selected
 * datasource, checks the box when that filter (or, for JDBC, its catalog variant) is in use, and
 * enables the action unless the server is INTERBASE or FIREBIRD. It also stores the window and
 * explorer, which run reads. run works only while checked: per selected node it cancels the
 * branch's jobs, saves the filter, passes the datasource identifier to the provider and
 * repopulates connected datasources through populateNode.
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

/**
 * Regenerates the selected datasources by organizing
 * the content by owner.
 * 
 */
public class ETDatasourceOrganizeByOwnerAction extends ETDatasourceOrganize {
	
	/**
	 * Ctor
	 */
	public ETDatasourceOrganizeByOwnerAction() {
		// The check-box style gives the action the checked state that run tests.
		super(ETMessages.ETDBExplorerView_15, IAction.AS_CHECK_BOX );
	}
	
	/**
	 * @see ETGenericAction#run()
	 */
	public void run() {
		// While unchecked, run changes nothing.
		if (isChecked()) {
			for (Object object : explorer.getSelectedNodes().toArray()) {
				// Non-adaptable elements are skipped, since the adapter lookup needs IAdaptable.
				if (!(object instanceof IAdaptable)) continue;
				IETTreeNode node = (IETTreeNode) ((IAdaptable) object).getAdapter(IETTreeNode.class);
				if (node == null && object instanceof IETDatasourceNode) {
					node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) object);
				}
				if (node == null) continue;
				// Cancelling happens for every mapped node, even those that fail the datasource
				// check below.
				cancelActiveJobs(node);
				// Only nodes whose model data is an IETDatasource and whose provider is not
				// connecting get the new filter.
				if (node.getModelElement() != null && node.getModelElement().getData() instanceof IETDatasource && !node.getContentProvider().isConnecting()) {
					final IETDatasource datasource = (IETDatasource) node.getModelElement().getData();
					datasource.setStructureFilter("_organize_by_owner");
					datasource.save();
					
					node.getContentProvider().setDatasourceID(datasource.getUniqueIdentifier());

					// now lets regenerate the datasource with the new filter
					if (node.getContentProvider().isConnected()) {
						// A disconnected datasource keeps only the saved filter; populateNode also
						// skips a branch that another worker is filling.
						populateNode(node, IETDBExplorerControl.ORGANIZE_BY_OWNER, true);
					}
				}
			}
		}
	}
	
	/**
	 * @see ETGenericAction#init(IWorkbenchWindow, IETDBExplorerControl)
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
		
		if(explorer != null){

			// Let's Set the state for the view menu options
			TreeViewer treeViewer = (TreeViewer) explorer.getAdapter(TreeViewer.class);
			// Kept in the inherited selection field, taken from the tree viewer.
			this.selection = (IStructuredSelection) treeViewer.getSelection();
        	if(!this.selection.isEmpty()){
				Object object= this.selection.getFirstElement();
				IETTreeNode node = (IETTreeNode)((IAdaptable)object).getAdapter(IETTreeNode.class);
				if (node == null && object instanceof IETDatasourceNode) {
					node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) object);
				}
				// Keep track of the provider.
				IETDBContentProvider provider = null;

                if (node != null && node.getContentProvider() instanceof IETDBContentProvider) {
                    provider = (IETDBContentProvider) node.getContentProvider();
                }

                // A selection of several elements leaves both checked and enabled states
                // unchanged.
                if (provider != null && this.selection.size() == 1) {
                    IETDatasource datasource = provider.getDatasource();
                    String structureFilter = datasource.getStructureFilter();
        			boolean checked = structureFilter.equals("_organize_by_owner");
        			// Mark "By Owner" as cheked if either the current structure is organized by owner 
        			// with catalog for JDBC or the current structure filter is "By Owner"
        			if (datasource.getServerType().equals(EnumServerType.JDBC)) {
        				// Example: "_organize_by_owner_with_catalog" marks the box only when the
        				// server type is JDBC.
        				checked = checked || structureFilter.equals("_organize_by_owner_with_catalog");
        			}
					setChecked( checked );
					// Example: an INTERBASE or FIREBIRD datasource disables the action; any other
					// server type enables it.
					setEnabled(!( provider.getDatasource().getServerType() == EnumServerType.INTERBASE
							|| provider.getDatasource().getServerType() == EnumServerType.FIREBIRD ));
				}
        	}
        	
        	// Assigned only when explorer is not null, and run reads explorer.
        	this.window = window;
    		this.explorer = explorer;
    		this.type = ETEnumContextMenuTypes.DS_ORGANIZE_BY_ACTIONS;
    		setToolTipText(ETMessages.ETDBExplorerView_18);
		}
	}
}
