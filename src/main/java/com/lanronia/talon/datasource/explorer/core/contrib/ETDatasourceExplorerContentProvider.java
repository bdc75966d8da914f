/*
 * Supplies tree content for the datasource explorer. initialize builds the model from the server
 * manager's folder hierarchy: a hidden internal root whose one child is the top folder, with
 * subfolders as group nodes and licensed servers as datasource nodes, added recursively. A
 * datasource node of type DATASOURCE has exactly one child, the database objects node from
 * ETDatabaseObjectNodeFactory, and that node's parent maps back to the datasource node through
 * ETNodeAdapterManager. All other elements are handled by ETTreeContentProvider.
 */
package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.explorer.contrib.ETNodeAdapterManager;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETDatabaseObjectNode;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETDatabaseObjectNodeFactory;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeContentProvider;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDBExplorerNodeFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IAdaptable;

public class ETDatasourceExplorerContentProvider extends ETTreeContentProvider
{
    private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETDatasourceExplorerContentProvider.class);
        
    /**
     * Any exception is logged, not thrown; if createNode fails, setRoot has not yet run and the
     * previous root stays in place.
     */
    public void initialize()
    {
        try
        {
            IETTreeNode newroot = createNode(ETConfigurationManager.getServerManager().getRootFolder(), null, true);
			
			// An empty-named node marked internal serves as the invisible root, with the real top
			// folder as its only child.
			ETTreeNode internalRoot = new ETTreeNode("");
			internalRoot.setInternal(true);
			setRoot(internalRoot);
									
			getRoot().addChild(newroot);
        }
        catch (Exception e)
        { 
        	log.error(e,e);
        }
    }

    /**
     * Depth-first recursion. The root node is built directly with no parent and flagged as root;
     * every other node comes from the factory and is attached to newParent, which must then be
     * non-null. Subfolders are added before servers, so in each group the child groups come before
     * the datasources.
     */
    private IETTreeNode createNode(ServerFolder aSF, IETTreeNode newParent, boolean isRoot)
    {
        IETTreeNode newnode = null;
        if (isRoot)
        {
	        newnode = new ETTreeNode(aSF.toString(),ETElementTypeEnum.DATASOURCEGROUP, null,
	    		new ETModelElement(ETElementTypeEnum.DATASOURCEGROUP, aSF));
	        newnode.setRoot(isRoot);
        }
        else
        {
	        newnode = ETDBExplorerNodeFactory.instance().createDatasourceGroupNode(aSF.toString(), aSF);
	        newParent.addChild(newnode);
        }
        
        Iterator it2 = aSF.getSubFolders().iterator();

        while (it2.hasNext())
        {
            ServerFolder inst = (ServerFolder) it2.next();
            createNode(inst, newnode, false);
        }

        it2 = aSF.getSIDs().iterator();
        while (it2.hasNext())
        {
            ServerIdentifier s = (ServerIdentifier) it2.next();
            // Servers whose platform is not licensed get no node.
            if (ETLicenseManager.isPlatformLicensed(s.getServerType()))
            {
                IETDatasource datasource = new ETDatasource(s);		            
                IETTreeNode node = ETDBExplorerNodeFactory.instance().createDatasourceNode(
                        datasource.getDisplayText(), datasource);
                // The datasource ID carries the server's unique identifier.
                node.setDatasourceID(datasource.getUniqueIdentifier());
                newnode.addChild(node);
            }

        }

        return newnode;
    }

    /**
     * For a DATASOURCE-type datasource node, the database objects node itself is the single
     * element, not its children. For an adaptable input, the adapted tree node's children are
     * returned. Otherwise, including a datasource node of another type or a failed adaptation, the
     * input's own children are returned.
     */
    public Object[] getElements(Object inputElement)
    {
    	IETTreeNode node = null;
    	
        if (inputElement instanceof IETDatasourceNode) {       
        	IETDatasourceNode databaseNode = (IETDatasourceNode)inputElement;
        	if(databaseNode.getType().equals(ETDatasourceEnum.DATASOURCE)){
        		node = ETDatabaseObjectNodeFactory.getDatabaseObjectNode(databaseNode);
        		return new Object[]{node};
        	}
        }
        else if (inputElement instanceof IAdaptable)
        {
        	node = (IETTreeNode)((IAdaptable)inputElement).getAdapter(IETTreeNode.class);        	
        }
        
        if(node != null){
        	return getChildren(node);
        }
        
        return getChildren(inputElement);
    }

    public Object[] getChildren(Object element)
    {   
    	List<Object> children = new ArrayList<Object>();
    	IETDatasourceNode datasourceNode;
    	    	
        if (element instanceof IETDatasourceNode)
        { 
        	datasourceNode = (IETDatasourceNode)element;
        	// Replaces the datasource's children with its single database objects node; other
        	// types use the inherited children.
        	if(datasourceNode.getType() == ETDatasourceEnum.DATASOURCE){
        		IETTreeNode dbObjectNode = ETDatabaseObjectNodeFactory.getDatabaseObjectNode(datasourceNode);
        		children.add(dbObjectNode);
        		return children.toArray();
        	}
        }   
        return super.getChildren(element);
    }

    public boolean hasChildren(Object element)
    {		
    	IETDatasourceNode datasourceNode;
    	
        if (element instanceof IETDatasourceNode)
        {
        	datasourceNode = (IETDatasourceNode)element;
        	
        	if(datasourceNode.getType() == ETDatasourceEnum.DATASOURCE){
        		// a datasource always reports children
        		return true;
        	}
        	else{
        		return super.hasChildren(element);
        	}        	
        }
        else if(element instanceof IETTreeNode){
        	IETTreeNode node = (IETTreeNode)element;
        	
        	if(node.getElementType().equals(ETElementTypeEnum.DATASOURCEGROUP))
        		return super.hasChildren(element);
        	else
        		return !(node.isLast());
        	
        }
        
        // Elements that are not tree nodes always report children.
        return true;
    }
    
    public Object getParent(Object element) {
    	// Determine parent of an IETDatabaseObjectNode (node may be under a 
    	//     datasource or an IETDatabaseObjectNode)
        if (element instanceof ETDatabaseObjectNode) {
        	// A database objects node stands under the datasource node it belongs to.
        	return ETNodeAdapterManager.getInstance().getDatasourceNode((IETTreeNode) element);
        }  
        // Elements other than database objects nodes use the inherited parent lookup.
        return super.getParent(element);
    }
}
