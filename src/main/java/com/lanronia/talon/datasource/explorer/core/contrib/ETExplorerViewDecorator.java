/*
 * Adds keyboard handling to the datasource explorer tree: Delete runs a drop action for the
 * selected nodes and F5 runs a generic refresh. decorateView stores the view part that both key
 * handlers read, so it has to run before any key reaches the tree. For Delete, the first selected
 * node's element type and its datasource's server type select a drop action. That action is
 * wrapped for the UI and cached per server type and object type, then checked again on each later
 * use.
 */
package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.explorer.contrib.ETDatasourceViewDecorator;
import com.lanronia.common.datasource.explorer.ui.views.ETDatasourceExplorerTree;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.datasource.explorer.core.manager.ETDatasourceEventsInterceptor;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericRefreshAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETTBUIAction;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.actions.framework.ETExcludeActionList;
import com.lanronia.talon.ui.actions.framework.IETExcludeActionList;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

public class ETExplorerViewDecorator extends ETDatasourceViewDecorator {
	
	/**
	 * the datasourceTree
	 */
	private ETDatasourceExplorerTree datasourceTree;

	private IViewPart viewPart;

	/**
	 * Holds only wrapped actions that passed every check when first built; a cached action is
	 * checked again against the object being deleted.
	 */
	private Map<DeleteActionId,IAction> delActionCache = new HashMap<DeleteActionId,IAction>();

	public static final String DROP_ACTION_NAME = "Drop";

	public Composite decorateView(Composite parent , IViewPart viewPart) {
		ETDatasourceEventsInterceptor.startListening();
		this.viewPart = viewPart;
		return parent;
	}
	
	
	public void hookIntoTree(TreeViewer treeViewer){
		// hookIntoTree expects the viewer to be an ETDatasourceExplorerTree; the cast fails for
		// any other viewer.
		datasourceTree = (ETDatasourceExplorerTree)treeViewer;
		treeViewer.getControl().addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				 	if (e.keyCode == SWT.DEL){
				 		doDelete();
				 	}
				 	if (e.keyCode == SWT.F5){
				 		doRefresh();
				 	}
			}
		});
		
		// With JFace auto-expand at 2, new input opens with its top-level items already expanded
		// one level.
		datasourceTree.setAutoExpandLevel(2);
		
	}
	
	/**
	 * A new refresh action is built on every F5, bound to the current window and the view's
	 * explorer control.
	 */
	protected void doRefresh() {
		IWorkbenchWindow window = viewPart.getViewSite().getWorkbenchWindow();
        ETGenericRefreshAction refreshAction = new ETGenericRefreshAction();
        IETDBExplorerControl explorerControl = (IETDBExplorerControl) viewPart
                .getAdapter(IETDBExplorerControl.class);
        refreshAction.init(window, explorerControl);
        refreshAction.run();
	}

	protected void doDelete() {
		IETDBExplorerControl explorerControl = (IETDBExplorerControl) viewPart.getAdapter(IETDBExplorerControl.class);
		IStructuredSelection selection = explorerControl.getSelectedNodes();
		if(!selection.isEmpty()){
			IAction delAction = null;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof IETTreeNode){
				IETTreeNode selectedNode = (IETTreeNode)firstElement;
				// Runs for a single node, or for several nodes that all share the first node's
				// element type; a mixed selection gets no action.
				if (selection.size()==1 || ( selection.size()>1 && selectedNodesAreAlike(selection,selectedNode.getElementType()))){
					delAction = createTBAction(selectedNode);
				}
			}
			if (delAction!=null){
				delAction.run();
			}
		}
	}
	
	/**
	 * Class that acts as the key in the delete action cache.
	 *
	 */
	private class DeleteActionId {
		
		private final EnumServerType serverType;
		private final EnumObjectType selectionType;
		
		public DeleteActionId(EnumServerType serverType,EnumObjectType selectionType) {
			this.serverType=serverType;
			this.selectionType=selectionType;
		}

		public boolean equals (Object obj){
			if ( obj != null && obj.getClass().equals( this.getClass() ) ){
				DeleteActionId delIdObj = (DeleteActionId)obj;
				return (delIdObj.serverType.equals( this.serverType ) && 
						delIdObj.selectionType.equals( this.selectionType ) ?
						true : false);
			} 
			return false;
		}
		
		public int hashCode(){
			// Every key hashes to 0, so map lookups rely on equals, which matches keys with the
			// same server type and object type.
			return 0;
		};
	}

	/**
	 * Checks to see whether all the selected nodes are of the type requested
	 * @param selection the selected nodes
	 * @param elementType the type
	 * @return true if all the same, else false
	 */
	private boolean selectedNodesAreAlike(IStructuredSelection selection,ETElementTypeEnum elementType ) {
		// Starts true, so an empty list passes; any element that is not a tree node fails the
		// check.
		boolean matchedAll=true;
		for ( Iterator iter = selection.toList().iterator(); iter.hasNext();  ){
			Object selected = iter.next();
			if (selected instanceof IETTreeNode){
				if (!elementType.equals( ((IETTreeNode)selected).getElementType())){
					matchedAll=false;
					break;
				}
			}else{
				matchedAll=false;
				break;
			}
		}
		return matchedAll;
	}

	private IAction createTBAction(IETTreeNode selectedNode) {
		IAction deleteAction=null;
		EnumObjectType selectionType=null;
		try{	
		    // An element type that cannot be translated throws, which leaves selectionType null,
		    // so no action is returned.
		    selectionType = ETTypeTranslator.toEnumObjectType( selectedNode.getElementType());
		}catch(ETRuntimeException ex){
			
		}
		
		if ( selectionType!=null ){
			IETDBContentProvider contentProvider = (IETDBContentProvider)selectedNode.getContentProvider();
			ServerIdentifier serverId = contentProvider.getNativeDatasource();
			EnumServerType serverType =serverId.getServerType();
			DeleteActionId delActionId = new DeleteActionId(serverType,selectionType);
			IETModelElement modelElement = selectedNode.getModelElement();
			
			// Only nodes whose model data is an ObjectRoot can be dropped; for any other node this
			// returns null.
			if ((modelElement==null ) ||
					(modelElement.getData() instanceof ObjectRoot==false)){
				return deleteAction;
			}
			
			// If the cached action refuses this object, null is returned but the cache entry stays
			// for other objects of the same kind.
			deleteAction = delActionCache.get(delActionId );
			if (deleteAction!=null){
				boolean canDoAction = deleteAction instanceof ETTBUIAction
						&& ((ETTBUIAction)deleteAction).canDoAction( ((ObjectRoot)modelElement.getData()) );
				if (!canDoAction) deleteAction=null;
			}else{
				// The drop action is wrapped and cached only when the UI map has a delegate under
				// the drop name, that name is not excluded, and the action accepts this object.
				Action tbAction = ActionManager.getAction( serverId , selectionType, DROP_ACTION_NAME );
				Map uiMap = ETActionFactory.getActionUIMap( serverId , selectionType) ;
				if (tbAction!=null){
					IETExcludeActionList mExcludeActionList = ETExcludeActionList.getInstance();

					if ((uiMap.containsKey( DROP_ACTION_NAME ) && 
						 mExcludeActionList.contains( DROP_ACTION_NAME ) == false) &&
						 tbAction.canDoAction( ((ObjectRoot)modelElement.getData()) )){
					
						String delegateName = (String)uiMap.get( DROP_ACTION_NAME );
						deleteAction = new ETTBUIAction(tbAction, 
														delegateName, 
														viewPart);
						delActionCache.put( delActionId, deleteAction );
					}
				}
			}
		}
		return deleteAction;
	}
	
}
