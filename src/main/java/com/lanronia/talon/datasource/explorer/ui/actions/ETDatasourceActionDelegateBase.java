package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Base for object contributions on the DB explorer. Every query reads the current selection from
 * the explorer view of the active page.
 */
public abstract class ETDatasourceActionDelegateBase implements IObjectActionDelegate {

	public ETDatasourceActionDelegateBase() {
		super();
	}

	/**
	 * Disables the action while the first selected datasource is connecting or
	 * when the selected datasources differ in their connection state.
	 */
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        
        // A connect in progress on the first selected datasource takes precedence over the
        // mixed-state check below.
        if(isConnecting()){
            action.setEnabled(false);
            return;
        }
        
		IETTreeNode node = null;
		boolean referenceConnected = false;
		Object element = null;
		// Without the explorer view in the active page there is no selection to check.
		IETDBExplorerControl explorer = getExplorerControl();
		Object[] selection = explorer == null ? new Object[0] : explorer.getSelectedNodes().toArray();
		// The first element sets the reference connection state. A node that cannot be resolved,
		// or that is not a datasource with a model element, leaves the reference false.
		if(selection.length > 0){

			// Try and retrieve the node
        	element = selection [0];        	

            //
            // Try to retrieve/assign the IETTreeNode object from the 
            // currently selected object
            //
            node = (IETTreeNode) ((IAdaptable) element).getAdapter(IETTreeNode.class);
            // Fallback for datasource nodes that do not adapt: they are mapped to their database
            // objects tree node.
            if (node == null && element instanceof IETDatasourceNode) {
                node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) element);
            }
			if(node != null){
				if(node.getElementType().equals(ETElementTypeEnum.DATASOURCE) && node.getModelElement() != null){
					if(node.getContentProvider() != null){
						referenceConnected = node.getContentProvider().isConnected();
					}
				}
			}
		}
		// Each further datasource must match the reference state, and one mismatch disables the
		// action. For example, connected, connected, disconnected disables at the third element.
		// Nodes that are not datasources are skipped and never disable it.
		for(int i=1; i < selection.length; i++){
			
			// Try and retrieve the node
        	element = selection [i];
        	
            //
            // Try to retrieve/assign the IETTreeNode object from the 
            // currently selected object
            //
            node = (IETTreeNode) ((IAdaptable) element).getAdapter(IETTreeNode.class);
            if (node == null && element instanceof IETDatasourceNode) {
                node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) element);
            }
            if (node != null) {
                if (node.getElementType().equals(ETElementTypeEnum.DATASOURCE) && node.getModelElement() != null) {
                    if (referenceConnected != (node.getContentProvider() != null && node.getContentProvider().isConnected())) {
                        action.setEnabled(false);
                        return;
                    }
                }
            }
		}
		// An empty selection also reaches this line, so nothing selected leaves the action
		// enabled.
		action.setEnabled(true);
	}
	
	/**
	 * Checks if is Connected
	 * 
	 * @return true if connected, false otherwise
	 */
	protected boolean isConnected(){
		// Only the first selected element is inspected. The result is false when the explorer is
		// absent, the selection is empty, or the node is not a datasource with a content provider.
		IETTreeNode node = null;
		Object element = null;
		boolean connected = false;
		IETDBExplorerControl explorer = getExplorerControl();
		if(explorer != null){
			Object[] objArr= explorer.getSelectedNodes().toArray();		
			if( objArr.length > 0 ){

				// Try and retrieve the node
	        	element = objArr[0];
	        	
	            //
				// Try to retrieve/assign the IETTreeNode object from the 
				// currently selected object
	        	//
	            node = (IETTreeNode) ((IAdaptable) element).getAdapter(IETTreeNode.class);
	            if (node == null && element instanceof IETDatasourceNode) {
	                node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) element);
	            }
				if(node != null){
					if(node.getElementType().equals(ETElementTypeEnum.DATASOURCE) && node.getModelElement() != null){
						if(node.getContentProvider() != null){
							if(node.getContentProvider().isConnected()){
								connected = true;
							}
						}
					}
				}
			}
		}
		return connected;
	}
    
    /**
     * Checks if is Connecting
     *
     * @return true if connecting, false otherwise
     */
    protected boolean isConnecting()
    {
        // Uses the same resolution as isConnected but reports the provider's connecting state. It
        // is false whenever any link in the chain is missing.
        boolean connecting = false;

        IETDBExplorerControl explorer = getExplorerControl();             
        if ( explorer != null )
        {
            Object[] objArr= explorer.getSelectedNodes().toArray();      
            if( objArr.length > 0 )
            {
                IETTreeNode node = (IETTreeNode) ((IAdaptable) objArr[0]).getAdapter(IETTreeNode.class);
                if (node == null && objArr[0] instanceof IETDatasourceNode) {
                    node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) objArr[0]);
                }
                if ( node != null 
                     && node.getElementType().equals(ETElementTypeEnum.DATASOURCE) 
                     && node.getModelElement() != null
                     && node.getContentProvider() != null
                     && node.getContentProvider().isConnecting() )
                {
                    connecting = true;
                }
            }
        }
        
        return connecting;
    }
	
	/**
	 * Returns the explorer control of the DB explorer view in the active page
	 *
	 * @return IETDBExplorerControl, or null if the view is not open
	 */
	protected IETDBExplorerControl getExplorerControl() {
		// Null when there is no active page, when the view is not open in it, or when the view
		// does not adapt to IETDBExplorerControl.
		IETDBExplorerControl explorer = null;
		IViewPart explorerPart = ETWorkbenchUtil.findView( ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().getExplorerViewId() );
		if( explorerPart != null )
		{
			explorer = (IETDBExplorerControl) explorerPart.getAdapter(IETDBExplorerControl.class);
		}
		return explorer;
	}
	
	/**
	 * The explorer handed to the action may be null, so the action's run has to cope with a null
	 * explorer.
	 */
	protected void initAction( ETGenericAction action ){
		IWorkbenchWindow window = ETWorkbenchUtil.getActiveWorkbenchWindow();
		IETDBExplorerControl explorer = getExplorerControl();
		action.init(window, explorer);
	}

}
