/*
 * Fills a tree node with one child per schema the provider has cached, asking for a refetch when
 * force.refresh is true (or, if absent, when the default is true). Each child is named from up to
 * three parts (schema, identifier parent name, identifier name), with empty parts skipped, and
 * carries an ETModelElement wrapping the schema object. Unlike the catalog command, it sets no
 * size indicator, and it never checks for cancellation.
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
 * ETPopulateNodeFromCachedSchemas.java
 * Command class to populate a container from the schemas
 * cached in the data provider.
 * 
 */
public class ETPopulateNodeFromCachedSchemas extends ETRunnableDBCommand implements IETDBCommand {
    
    private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETPopulateNodeFromCachedSchemas.class);
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        Collection collection = null;
        IETTreeNode containerNode = null;
        
        if (getConsumer() instanceof IETTreeNode) {
            containerNode = (IETTreeNode) getConsumer();
        }
        
        try {
            // A provider that is not connected, or a consumer that is not a tree node, ends the
            // command with no children added.
            if (!this.getProvider().isConnected() || containerNode == null) {
                return;
            }
     
            boolean requiresRefresh = false;
            
            if (getProperties().containsKey("force.refresh")) {
                requiresRefresh = Boolean.parseBoolean(getProperties().getProperty("force.refresh"));
            } else {
                requiresRefresh = Boolean.parseBoolean(FORCE_REFRESH_DEFAULT);
            }
            
            collection = this.getProvider().getCachedSchemas(requiresRefresh);
            
            if (collection != null) {
                // One configuration element, found by the container's element ID, serves as the
                // config and element type for every child.
                IETConfigurationElement elementConfig = (IETConfigurationElement) containerNode.getContentProvider()
	                   .getElement(containerNode.getElementID());
                
                ObjectRoot modelElement = null;
                StringBuffer elementName = new StringBuffer();
                
                IETTreeNode newNode = null;
                Iterator iter = collection.iterator();
                
                while (iter.hasNext()) {
                    modelElement = (ObjectRoot) iter.next();
                    
                    // Schema "S", parent "P" and name "T" give "S.P.T". An empty schema and parent
                    // give just "T". The buffer is reused for every item.
                    if (!StringUtils.isEmpty(modelElement.getSchema())) {
                        elementName.append(modelElement.getSchema()).append(".");//$NON-NLS-1$
                    }
                    
                    if (modelElement.getObjectIdentifier().getParent() != null && 
                            !StringUtils.isEmpty(modelElement.getObjectIdentifier().getParent().getName())) {
                        elementName.append(modelElement.getObjectIdentifier().getParent().getName()).append(".");//$NON-NLS-1$    
                    } 
                    
                    elementName.append(modelElement.getObjectIdentifier().getName());
                    
                    newNode = new ETTreeNode(elementName.toString(), elementConfig);
                    newNode.setModelElement(new ETModelElement(elementConfig.getElementType(), modelElement));
                    containerNode.addChild(newNode);
                    // Clears the buffer so the next name does not build on this one.
                    elementName.setLength(0);
                } //end while
            }        
        } catch(RuntimeException rte) {
            if(log.isErrorEnabled()) {
                // Logs the cause when present, otherwise the exception; children added before the
                // failure stay in the tree.
                log.error(rte.getCause() != null ? rte.getCause() : rte,
                        rte.getCause() != null ? rte.getCause() : rte);
            }
        } finally {
            collection = null;
        }
    }

    /**
     * Empty, so cancelling does not stop the loop.
     */
    @Override
    public void onCancel() {
        // No Implementation
    }
}
