package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.core.contrib.ETTalonAdapterDecorator;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Connects the selected datasources
 * 
 */
public class ETDatasourceConnectAction extends ETGenericAction {

	public ETDatasourceConnectAction() {
		super();
	}

	/**
	 * @see ETGenericAction#run()
	 */
	public void run() {
		// Without an open explorer the action does nothing.
		if( this.explorer != null )
		{

			Object[] objArr= this.explorer.getSelectedNodes().toArray();

			// loop through each selected object
			Object object = null;
			IETTreeNode node = null;			
			for (int i = 0, cnt = objArr.length; i < cnt; i++)
	        {
				
				// Try and retrieve the node
	        	object = objArr[i];
	        	
				// Try to retrieve/assign the IETTreeNode object from the 
				// currently selected object
	            node = (IETTreeNode) ((IAdaptable) object).getAdapter(IETTreeNode.class);
	            if (node == null && object instanceof IETDatasourceNode) {
	                node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) object);
	            }
	            
	            // Connected datasources are left alone, so running on a mixed selection touches
	            // only the ones that are not connected, and so are elements that map to no node. A
	            // datasource without a content provider is always expanded.
	            if ( node != null && node.getElementType().equals(ETElementTypeEnum.DATASOURCE) ) {
					if( node.getContentProvider() == null ||
						(node.getModelElement() != null && !node.getContentProvider().isConnected()) )
	        	    {
						// The explorer control is cast to ETTalonAdapterDecorator. The expanded
						// state is set for the selected element itself, not for the mapped node.
						this.explorer.expandNode( node );
						
	                    // set the tree node state
						((ETTalonAdapterDecorator)explorer).getDatasourceTree().setExpandedState(object, true);
	        	    }
	            }
	        }

		}
	}

	/**
	 * @see ETGenericAction#init(IWorkbenchWindow, IETDBExplorerControl)
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
		this.window = window;
		this.explorer = explorer;
		this.type = ETEnumContextMenuTypes.DS_CONNECT_DISCONNECT_ACTIONS;		
		setText(ETMessages.ETDBExplorerView_22);
		setToolTipText(ETMessages.ETDBExplorerView_23);
		setImageDescriptor(getCachedImage(ETSharedImageEnum.CONNECT_DATASOURCE));
	}
	
	/**
	 * Offered unless the node has a database provider that is connected or connecting. A node with
	 * no provider or a non-database provider always allows it.
	 */
	public boolean canAdd(IETTreeNode node) {
        IETDBContentProvider provider = null;
        
        // Try to retrieve the database content provider
        if (node.getContentProvider() instanceof IETDBContentProvider) {
            provider = (IETDBContentProvider) node.getContentProvider();
        } else {
            provider = null;
        }
        
        // we can not add the object if it comes from an
        // IETDBContentProvider which is already connected or connecting
        if (provider != null && (provider.isConnecting() || provider.isConnected())) {
            return false;
        }
        
        return true;
	}
}
