package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.core.ExecutableCollection;
import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.commands.ETRunnableDBCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.utils.ETTransactionUtil;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.OrderedMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Populate the children from a configuration element.
 * 
 */
public class ETPopulateNodeFromConfiguration extends ETRunnableDBCommand implements IETDBCommand {
    
    private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETPopulateNodeFromConfiguration.class);
    
    /**
     * This is held in a field so onCancel can reach the population currently executing. It is set
     * in populateParentFromContainerNode and cleared in that method's finally block.
     */
    private volatile DBPopulation population = null;
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // The whole population runs through ETTransactionUtil.execTransaction. Exceptions are
        // caught inside and logged as errors, and a failure leaves the node partly populated.
        Runnable transaction = new Runnable() {
            public void run() {
        		OrderedMap contentMap = null;
        		IETTreeNode treeNode = null;
        		
        		try {
        		    if(getConsumer() instanceof IETTreeNode) {
        		        treeNode = (IETTreeNode) getConsumer();
            		}
        				
        			// Verify that there is a connection and sources are loaded.
        			if (!getProvider().isConnected() || treeNode == null) {
        				return;
        			}
        			
        			// The active content map is keyed by element ID. Without a map there is
        			// nothing to populate.
        			contentMap = getProvider().getActiveContentMap();
        			if (contentMap == null) {
        				return;
        			}

        			IETConfigurationElement contentElement =
        			        (IETConfigurationElement) contentMap.get(treeNode.getElementID());
        			if (contentElement != null && contentElement.hasChildren()) {
	        			String displayText;
	        			IETConfigurationElement elementConfig;
	        			Iterator iter = contentElement.getChildren().iterator();
	        			IETTreeNode newNode;
	        			// Cancellation is checked between children. A container already being
	        			// filled stops only at its own isCancelled checks.
	        			while (iter.hasNext() && !isCancelled()) {
	            			elementConfig = (IETConfigurationElement) iter.next();
	        				// A container child expands into objects described by its target
	        				// element. A non-container child becomes a single fixed node.
	        				if (elementConfig.isContainer()) {
		        				String targetID = elementConfig.getTargetElementID();
		                        ETElementTypeEnum targetType = ETElementTypeEnum.getEnum(targetID);
		                        // A schema container target is filled from the cached schemas. Every
		                        // other target type runs a database population.
		                        switch(targetType) {
		                        case SCHEMACONTAINER:
		                            // The target configuration may be null, in which case the
		                            // callee returns without adding anything.
		                            populateSchemaContainer(treeNode, elementConfig, 
		    	        					(IETConfigurationElement) contentMap.get(targetID));
		                            break;
		                        default:
		                            populateParentFromContainerNode(treeNode, elementConfig, 
		    	    	        			(IETConfigurationElement) contentMap.get(targetID));
		                        }
	        				} else {
	    	        			displayText = elementConfig.getDisplayText();
	                            // A fixed node is added only when its display text is non-empty
	                            // and isVisible equals "true" exactly, since String.equals is
	                            // case-sensitive.
	                            if (StringUtils.isNotEmpty(displayText) &&
	                                    Boolean.TRUE.toString().equals(elementConfig.isVisible())) {
	    	        				newNode = new ETTreeNode(displayText, elementConfig);
	    	        				treeNode.addChild(newNode);
	                            }
	        				}
	    	        	}
        			}
        		} catch (Exception e) {
        		    log.error(e.getCause() != null ? e.getCause() : e, e.getCause() != null ? e.getCause() : e);
				}
        		finally
        		{
        			contentMap = null;
        		}
            }
        };
		
        // Run the population within a transaction.
		ETTransactionUtil.execTransaction(transaction);
    }

    /**
     * Populate a container element within the tree from a collection of database objects.
     * @param parentNode the parent of the container element.
     * @param containerElementConfig the container element.
     * @param targetElementConfig the target element for the container.
     */
    private void populateParentFromContainerNode(IETTreeNode parentNode,
            					IETConfigurationElement containerElementConfig, 
								IETConfigurationElement targetElementConfig) {
       	// Any null argument leaves the parent node unchanged.
       	if (parentNode == null || containerElementConfig == null || targetElementConfig == null) {
    		return;
    	}

        ExecutableCollection result = null;
        ETElementTypeEnum elementType = null;
        Collection collection = null;
        
        try{
        	// Use Standard Population
	        elementType = ETElementTypeEnum.getEnum(containerElementConfig.getSourceElementID());
	        
	        // The provider is expected to return {DBPopulation, ExecutableCollection}. Any other
	        // length or element type leaves population or result null, and nothing is executed.
	        Object[] retValue = getProvider().getPopulation(elementType, null, getProvider().getCurrentCatalog());
			if (retValue != null && retValue.length == 2) {
				population = (retValue[0] instanceof DBPopulation ? (DBPopulation)retValue[0] : null);
				result = (retValue[1] instanceof ExecutableCollection ? (ExecutableCollection)retValue[1] : null); 
			}
			
			if (this.population != null && result != null) {
				// The query runs only when both parts were returned. While it runs, the population
				// field is set, so onCancel can cancel it.
				collection = result.executeCollection();
			}
			
	        if (collection != null) {
	            ObjectRoot element = null;
	            IETTreeNode newNode = null;
	            StringBuffer elementName = new StringBuffer();
	            
	            for (Iterator iter = collection.iterator(); iter.hasNext() && !isCancelled();) {
                    Object obj = iter.next();
                    // Entries that are not ObjectRoot are skipped silently.
                    if(obj instanceof ObjectRoot) {
                        element = (ObjectRoot)obj;
    
                        // Prefixes are skipped only when null, whereas the cached-schema command
                        // also skips empty ones. For example, schema "hr", no parent and name
                        // "emp" give "hr.emp".
                        if (element.getSchema() != null) {
                            elementName.append(element.getSchema()).append(".");//$NON-NLS-1$
                        }
    
                        if (element.getObjectIdentifier().getParent() != null && element.getObjectIdentifier().getParent().getName() != null) {
                        	elementName.append(element.getObjectIdentifier().getParent().getName()).append(".");//$NON-NLS-1$    
                        } 
    
                        elementName.append(element.getObjectIdentifier().getName());
                        
                        // These nodes carry the target element configuration but no model element.
                        newNode = new ETTreeNode(elementName.toString(), targetElementConfig);
                        parentNode.addChild(newNode);
                        elementName.setLength(0);
                    }
                }
	        }
        } catch(RuntimeException rte) {
        	// Find the SQL exception in the cause chain, if any.
        	Throwable recurse = rte;
        	String cause = null;
        	
    		// The loop walks the cause chain to the first SQLException. It stops at null or at a
    		// throwable whose getCause returns itself, which prevents an endless loop.
    		while (recurse != null && 
        			recurse instanceof SQLException == false && 
        			recurse.equals(recurse.getCause()) == false) {
    			recurse = recurse.getCause();
    		}

    		if (recurse != null && recurse instanceof SQLException) {
    			cause = recurse.getLocalizedMessage();
    		}
    		//limit the length of the message shown in the dialog
    		if (cause != null && cause.length() > 150) {
    			cause = cause.substring(0, 150).concat("...");
    		}
    		
    		final String errorCause = cause;
    		// SWT widgets may only be used on the UI thread. asyncExec queues the dialog there
    		// without blocking this command.
    		Display.getDefault().asyncExec(new Runnable() {
    			@Override
				public void run() {
    				MessageDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(), 
    										ETMessages.ETPopulationsAction_0,	
    										ETMessages.ETPopulationsAction_1.concat(errorCause == null ? 
    																	"" : "\n\n" + errorCause)); //$NON-NLS-1$
        		}
    		});
        } finally {
        	// The field is cleared in finally, so an onCancel arriving after this point does
        	// nothing.
        	population = null;
            result = null;
            collection = null;                  
        }
    }
    
    /**
     * Populate a schema container element within the tree from the cached schemas.
     * @param parentNode the parent of the container element.
     * @param containerElementConfig the container element.
     * @param targetElementConfig the target element for the container.
     */
    private void populateSchemaContainer(IETTreeNode parentNode,
            					IETConfigurationElement containerElementConfig, 
								IETConfigurationElement targetElementConfig) {
    	if (parentNode == null || containerElementConfig == null || targetElementConfig == null) {
    		return;
    	}

		// Boolean.valueOf of a missing property gives false. Here, absence of force.refresh means
		// no refresh rather than FORCE_REFRESH_DEFAULT.
		boolean refresh = Boolean.valueOf(getProperties().getProperty("force.refresh")).booleanValue();

		// This call sits outside the try, so its exceptions reach run's catch and are logged at
		// debug level, not error level.
		Collection values = getProvider().getCachedSchemas(refresh);
       	try {
	        if (values != null) {
	            ObjectRoot element = null;
	            IETTreeNode newNode = null;
	            StringBuffer elementName = new StringBuffer();
	
	            for (Iterator iter = values.iterator(); iter.hasNext() && !isCancelled();) {
                    Object obj = iter.next();
                    if(obj instanceof ObjectRoot) {
                        element = (ObjectRoot)obj;

                        // The label is the bare identifier name, with no schema or parent prefix.
                        elementName.append(element.getObjectIdentifier().getName());

                        newNode = new ETTreeNode(elementName.toString(), targetElementConfig);
                        parentNode.addChild(newNode);
                        elementName.setLength(0);
                    }
                }
	        }
    	} catch (Exception e) {
    		log.error(e, e);
    	} finally {
    		values = null;		
    	}
    }
    
    /**
     * Cancel the current operation for this command, if possible.
     */
    public void onCancel() {
        // Only the database population started in populateParentFromContainerNode can be
        // interrupted. Schema and fixed-node population stop only at their isCancelled checks.
        // The field is read once, as the population's finally block may clear it meanwhile.
        DBPopulation running = this.population;
        if (running != null) {
            running.cancel();
        }
    }
    
}
