/*
 * Fills a tree node with one child per catalog the provider has cached, asking for a refetch when
 * force.refresh is true (or, if that property is absent, when the default is true). Each child
 * gets a dotted display name and an ETModelElement wrapping its catalog object. The finally block
 * updates the node's size indicator whenever the consumer is a tree node, with the collection size
 * or 0 when nothing was fetched.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.commands.ETRunnableDBCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * Populate the contents of a node from the cached catalog content.
 * 
 */
public class ETPopulateNodeFromCachedCatalogs extends ETRunnableDBCommand implements IETDBCommand {
    
    private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETPopulateNodeFromCachedCatalogs.class);
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        Collection collection = null;
        int populationSize = 0;
        IETTreeNode containerNode = null;
        
        if (getConsumer() instanceof IETTreeNode) {
            containerNode = (IETTreeNode) getConsumer();
        }
        
        try {
            // Returning here still passes through finally, so a disconnected provider leaves the
            // indicator at 0.
            if (!this.getProvider().isConnected() || containerNode == null) {
                return;
            }
            
            boolean requiresRefresh = false;
            
            if (getProperties().containsKey("force.refresh")) {
                requiresRefresh = Boolean.parseBoolean(getProperties().getProperty("force.refresh"));
            } else {
                requiresRefresh = Boolean.parseBoolean(FORCE_REFRESH_DEFAULT);
            }
            
            collection = getProvider().getCachedCatalogs(requiresRefresh);
            if (collection != null) {
                // The size is taken from the whole collection before any child is added, so the
                // indicator shows the fetched count even if an exception stops the loop partway.
                populationSize = collection.size();   
                // Looked up once from the node's content provider by the node's own element ID,
                // and shared by every child created below.
                IETConfigurationElement elementConfig = (IETConfigurationElement) containerNode.getContentProvider()
	                   .getElement(containerNode.getElementID());
                
                ObjectRoot modelElement = null;
                StringBuffer elementName = new StringBuffer();
                
                IETTreeNode newNode = null;
                Iterator iter = collection.iterator();
                
                while (iter.hasNext()) {
                    modelElement = (ObjectRoot) iter.next();
                    // A parent named "CAT" and an object named "X" give "CAT.X". A null parent or
                    // an empty parent name gives just "X".
                    if (modelElement.getObjectIdentifier().getParent() != null && 
                            !StringUtils.isEmpty(modelElement.getObjectIdentifier().getParent().getName())) {
                        elementName.append(modelElement.getObjectIdentifier().getParent().getName()).append(".");//$NON-NLS-1$    
                    } 
                    elementName.append(modelElement.getObjectIdentifier().getName());
                    
                    newNode = new ETTreeNode(elementName.toString(), elementConfig);
                    newNode.setModelElement(new ETModelElement(elementConfig.getElementType(), modelElement));
                    containerNode.addChild(newNode);
                    elementName.setLength(0);
                }
            }        
        } catch(RuntimeException rte) {
            if(log.isErrorEnabled()) {
                // Logs the wrapped cause when there is one, otherwise the exception itself, and
                // the population stops.
                log.error(rte.getCause() != null ? rte.getCause() : rte,
                        rte.getCause() != null ? rte.getCause() : rte);
            }
        } finally {
            if (containerNode != null) {
                containerNode.updateSizeIndicator(populationSize);
            }
            collection = null;
        }
    }           
       
    /**
     * Empty, and the loop never checks for cancellation, so the command always runs to completion
     * or failure.
     */
    @Override
    public void onCancel() {
        // No implementation
    }
}
