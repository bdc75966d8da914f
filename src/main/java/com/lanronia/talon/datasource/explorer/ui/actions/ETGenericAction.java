/*
 * Base for explorer context-menu actions: it holds the workbench window, the explorer control and
 * the menu group, which defaults to GENERIC_ACTIONS. Subclasses supply run, may override init to
 * set label, icon and group, and override canAdd to decide whether the action applies to a node.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.apache.commons.logging.Log;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class ETGenericAction extends Action implements IETGenericAction {
    private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETGenericAction.class);
	protected IWorkbenchWindow window;
	protected IETDBExplorerControl explorer;
	protected ETEnumContextMenuTypes type;
	
	public ETGenericAction(){
		this.type = ETEnumContextMenuTypes.GENERIC_ACTIONS;
	}
	
	public ETGenericAction(String text, int style) {
		super(text, style);
		this.type = ETEnumContextMenuTypes.GENERIC_ACTIONS;
	}
	/**
	 * Stores only the window and explorer; subclasses set their own group and text after or
	 * instead of calling this.
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer){
		this.window = window;
		this.explorer = explorer;
	}
	
	/**
	 * Resolves the image file registered for the shared image and loads it as a plugin image
	 * descriptor.
	 */
	public ImageDescriptor getCachedImage(ETSharedImageEnum image) {
	    return ETIconManager.getPluginImageDescriptor(ETTalonUIPlugin.getSharedImageInfo(image).getImageFile());
	}
	
	/**
	 * Walks from the node up through its parents and stops at the first busy one; for example, an
	 * idle node under a busy parent returns true and logs the parent's name. A null node returns
	 * false. The method is synchronized on the action instance.
	 */
	public synchronized boolean isNodeBranchBusy(IETTreeNode treeNode) {
	    boolean isBusy = false;
	    
	    if (treeNode == null) {
	        return false;
	    }
	    
	    IETTreeNode node = treeNode;
	    isBusy = node.isBusy();
	    
	    while (node != null && !isBusy) {
	        node = (IETTreeNode) node.getParent();
	        if (node != null) {
	            isBusy = node.isBusy();
	        }
	    }
	    
	    // When isBusy is true, node is the busy node the walk stopped on, so it is non-null here.
	    if (isBusy)
	        log.debug("Node branch: " + node.getName() + " is busy!");
	    
	    return isBusy;
	}
	
	public ETEnumContextMenuTypes getType() {
		return this.type;
	}
	
	/**
	 * Every node qualifies unless a subclass narrows this.
	 */
	public boolean canAdd(IETTreeNode node){
		return true;
	}
}
