/*
 * Fills a tree node in the datasource explorer with child nodes for the database objects of its
 * element type, inside a transaction run through ETTransactionUtil. run() first takes the node's
 * cached objects from ETSQLVisionUtil. Only when none are cached does it resolve a catalog, fetch
 * a population and its executable from the content provider, and execute it with this command
 * registered as the population's error observer. observe() records SQL error causes into shared
 * fields that errorPopup() later shows on the UI thread. The population field is shared with
 * onCancel(), which may run on another thread while a fetch is in progress.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.dbobject.core.ExecutableCollection;
import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.commons.utils.ETStringUtils;
import com.lanronia.talon.core.commands.ETRunnableDBCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.contentproviders.ETDBContentProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.utils.ETSQLVisionUtil;
import com.lanronia.talon.core.utils.ETTransactionUtil;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETLaunchableTreeNode;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.preferences.IETDBExplorerPreferences;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This command will obtain the required population from the content provider
 * and execute it to populate the specified node.
 */
public class ETPopulateNodeFromDatasource extends ETRunnableDBCommand implements IETDBCommand, Observer
{
	private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETPopulateNodeFromDatasource.class);
	/**
	 * Set only while run() is fetching from the datasource, and cleared in its finally block;
	 * volatile because onCancel() reads it from another thread.
	 */
	private volatile DBPopulation population = null;
	/**
	 * Set by observe() when the population reports a Throwable; run() checks it right after
	 * executing the collection to decide whether to show the error dialog.
	 */
	private boolean error = false;
	/**
	 * Abbreviated message of the first SQLException found in a reported Throwable's cause chain,
	 * or null; errorPopup() reads it when its UI runnable runs, not when that runnable is
	 * scheduled.
	 */
	private String errorCause = null;
	
	public ETPopulateNodeFromDatasource()
	{
	}
	
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
    	// The whole population runs as one unit, handed to ETTransactionUtil.execTransaction at
    	// the end of run().
    	Runnable transaction = new Runnable()
	    {
	      	public void run()
	  		{
		    	ExecutableCollection result = null;
		    	Collection<ObjectRoot> collection = null;
		    	int populationSize = 0;
		    	// A cached population, which skips the fetch that sets the cap, has none.
		    	int maxAllowedNodeCount = Integer.MAX_VALUE;
		    	// Only a tree node consumer can be populated; any other consumer leaves this null
		    	// and the run returns at once.
		    	IETTreeNode nodeToPopulate = (getConsumer() instanceof IETTreeNode) ? (IETTreeNode)getConsumer() : null;
		    	IETDBContentProvider contentProvider = getProvider();
		        
			    try
			    {
			    	if (!contentProvider.isConnected() || nodeToPopulate == null)
			    	{
			    		// Returning here still runs the finally block, so the provider is
			    		// partitioned and a non-null node's size indicator is set to 0.
			    		return;
			    	}
			    	
			    	ETElementTypeEnum elementType = nodeToPopulate.getElementType();
			    	IETContentProvider provider = nodeToPopulate.getContentProvider();
			    	String id = nodeToPopulate.getElementID();
			    	// Configuration of the node's own element; its type picks the kind of child
			    	// node created below and is stored in each child's model element.
			    	IETConfigurationElement elementConfig = (IETConfigurationElement)provider.getElement(id);
			    	collection = ETSQLVisionUtil.Instance().getPopulatedNode(nodeToPopulate, contentProvider);
		
			        /*
			         * if the population is not cached get it from the datasource.
			         */
			        if (collection == null || collection.isEmpty())
			    	{
			        	//see if the catalog property has been set to this node from a parent node.  
			        	//if so, use it.
			        	String catalog = ETDBContentProvider.getCatalogFromNode(nodeToPopulate);
			        	
			        	// Catalog lookup falls back in order: a catalog inherited from a parent
			        	// node, then the provider's default catalog, then the datasource's master
			        	// catalog.
			        	if (catalog == null)
			        	{
			        		catalog = contentProvider.getDefaultCatalog();
			        	}

			        	if (catalog == null)
			        	{
			        		catalog = ETDBContentProvider.getMasterCatalog(contentProvider.getDatasource());
			        	}
			        	

			            // The provider answers with a two-element array: the DBPopulation, which
			            // can be capped and cancelled, and the executable collection that fetches
			            // the objects; any other shape or element type leaves both null and
			            // nothing is fetched.
			            Object[] retValue = contentProvider.getPopulation(elementType, null, catalog);
			            
			            if (retValue != null && retValue.length == 2)
			            {
			                population = (retValue[0] instanceof DBPopulation) ? (DBPopulation)retValue[0] : null;
			                result = (retValue[1] instanceof ExecutableCollection) ? (ExecutableCollection)retValue[1] : null;
			            }
			            
			    		int maxPreferredNodeCount = ETDatasourceExplorerPlugin.getPreferences().getInt(IETDBExplorerPreferences.MAX_NODE_COUNT);
			    		// A preference of zero or less means no cap.
			    		maxPreferredNodeCount = (maxPreferredNodeCount <= 0) ? Integer.MAX_VALUE : maxPreferredNodeCount;
			        	// Boolean.valueOf gives false for a missing property, so the preference
			        	// cap applies unless the command's properties set this key to true.
			        	maxAllowedNodeCount = Boolean.valueOf(getProperties().getProperty("ignore.max.population.count")).booleanValue() ? Integer.MAX_VALUE : maxPreferredNodeCount;

			        	if (population != null)
			        	{
			        		population.setRequestedObjectCount(maxAllowedNodeCount);
			        	}
			        	
			            if (population != null && result != null)
			            {
			            	// Registered before executing so that errors reported during the fetch
			            	// reach observe(), which sets error and errorCause.
			            	population.addErrorObserver(ETPopulateNodeFromDatasource.this);
			            	collection = result.executeCollection();
			            	
			            	if (error)
			            	{
			            		errorPopup();
			            	}
			            }
			    	}
			            
			        if (collection != null && !isCancelled())
			        {
			        	// The size indicator shows the full object count when it exceeds the cap,
			        	// since only the capped number of children is added. Example: with a cap
			        	// of 500 and an object count of 1200, the indicator shows 1200 while 500
			        	// nodes are built; with 300 objects the collection size is used. A cached
			        	// collection has no population and reports its own size.
			        	populationSize = ((population != null) && (population.getObjectCount() <= maxAllowedNodeCount))
			        		? collection.size()
			        		: (population != null) ? population.getObjectCount() : collection.size();

			            StringBuilder nodeNameBuffer = new StringBuilder();
			            nodeToPopulate.ensureChildrenCapacity(maxAllowedNodeCount);
			            // Children are added while the iterator has items, the command is not
			            // cancelled and fewer than maxAllowedNodeCount have been added.
			            Iterator<ObjectRoot> iter = collection.iterator();
			            
			            // Now add each item as a new tree node from the
			            // population.
			            for (int nodeCount = 0; iter.hasNext() && !isCancelled() && nodeCount < maxAllowedNodeCount; nodeCount++)
			            {
			            	IETTreeNode newNode = null;
			            	
				        	try
				        	{
		                		ObjectRoot element = iter.next();
		                		ObjectIdentifier parent = element.getObjectIdentifier().getParent();
					    		
		                		if (ETSQLVisionUtil.Instance().need2ResetFullyLoaded(element))
		               			{
					        		element.setFullyLoaded(false);
		                		}

		                		/*
		                		 * Add owner/schema
		                		 */
		                		String schema = null;
					    		
		                		// The prefix uses the element's own schema, else its parent's;
		                		// with neither, the name holds only the parent and object names.
		                		if (StringUtils.isNotEmpty(element.getSchema()))
		                		{
					    			schema = element.getSchema();
		                		} 
		                		else
		                		{
					    			if (parent != null && StringUtils.isNotEmpty(parent.getSchema()))
					    			{
					    				schema = parent.getSchema();
					    			}
		                		}
					    		
					    		if (StringUtils.isNotEmpty(schema))
					    		{
					    			nodeNameBuffer.append(schema).append(".");
					    		}
					    		
					    		/*
					    		 * Add parent name
					    		 */
					    		if (parent != null && StringUtils.isNotEmpty(parent.getName()))
					    		{
					    				nodeNameBuffer.append(parent.getName()).append(".");
					    		}
					       		
					    		/*
					    		 * Add name of object
					    		 */
			                	nodeNameBuffer.append(element.getObjectIdentifier().getName().trim());

			                	// element types shown as launchable nodes
			                	switch (elementConfig.getElementType())
								{
								// Launchable nodes are chosen by the configuration element's type,
								// not by the type of the node being populated.
								case PROCEDURE:
								case FUNCTION:
									newNode = new ETLaunchableTreeNode(nodeNameBuffer.toString(), elementConfig);
				            		break;
								default:
									newNode = new ETTreeNode(nodeNameBuffer.toString(), elementConfig);
				            		break;
								}

			                    newNode.setModelElement(new ETModelElement(elementConfig.getElementType(), element));
					       		
			                    // For DB2 procedures and functions the label gains the specific
			                    // name when it differs from the object name. For example, schema
			                    // S, name P and specific name P2 give the label S.P.P2, while the
			                    // node is still constructed with S.P.
			                    if (	getProvider().getDatasource().getServerType().equals(EnumServerType.DB2) 
			                    		&&
			                    		(	elementType.equals(ETElementTypeEnum.PROCEDURE) 
			                    			|| 
			                    			elementType.equals(ETElementTypeEnum.FUNCTION)	)	)
			                    {
			                    	if (	StringUtils.isNotEmpty(element.getSpecific()) 
			                    			&& 
			                    			! element.getSpecific().equals(element.getObjectIdentifier().getName())	)
			                    	{
			                    		newNode.setLabel(nodeNameBuffer.toString() + "." + element.getSpecific());
			                    	}
			                    }

			                    nodeToPopulate.addChild(newNode);
					        	// The buffer is reused for every child and is emptied after each
					        	// node is added.
					        	nodeNameBuffer.setLength(0);
				        	}
				        	catch(ClassCastException cce)
				        	{
				        		// An element that fails a cast is logged at debug level and
				        		// skipped; the loop goes on with the next one.
				        		log.debug(cce.getLocalizedMessage(), cce);
				        	}
			            }
			        }
	           } catch (RuntimeException rte) {
	                // Exception while populating.
	            	errorCause = getErrorCauseFromThrowable(rte);
	                // A runtime failure keeps its SQL cause, if any, and shows the error dialog;
	                // children already added stay on the node.
	                errorPopup();
	            } finally {
	            	// Runs on every exit, including the early return and the exception path.
	            	ETSQLVisionUtil.Instance().partitionNode(getProvider());
		            
	            	if (nodeToPopulate != null)
	            	{
	            		nodeToPopulate.updateSizeIndicator(populationSize);
	            	}
		            
		            // Clearing population makes onCancel() do nothing once the run is over.
		            population = null;
		            result = null;
		            collection = null;
	            }
			}
		};

		ETTransactionUtil.execTransaction(transaction);
    }
    
    /*
     * (non-Javadoc)
     * @see com.lanronia.dbconnection.utils.Observer#observe(java.lang.Object, java.lang.Object)
     */
	public boolean observe(Object value, Object context)
	{
		// Non-Throwable notifications are ignored; a Throwable sets the error flag and keeps its
		// SQL cause, which stays null when the chain holds no SQLException.
		if (value instanceof Throwable)
		{
			error = true;
			errorCause = getErrorCauseFromThrowable((Throwable)value);
		}
		
		return true;
	}
	
	private static String getErrorCauseFromThrowable(Throwable t)
	{
		Throwable recurse = t;
		String cause = null;
		
		// Walks the cause chain down to the first SQLException. The equality test stops on a
		// Throwable that names itself as its cause, and a chain that ends without an SQLException
		// leaves recurse null.
		while	(	recurse != null 
					&& 
					! (recurse instanceof SQLException)
					&&
					! recurse.equals(recurse.getCause())	)
		{
			recurse = recurse.getCause();
		}

		if (recurse != null && recurse instanceof SQLException)
		{
			cause = recurse.getLocalizedMessage();
		}

		if (cause != null)
		{	
			cause = ETStringUtils.abbreviate(cause);
		}

		return cause;
	}

	private void errorPopup()
	{
		// asyncExec queues the dialog for the SWT user-interface thread, so errorPopup() can be
		// called from the population thread without waiting for it.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				String lineSeparator = System.getProperty("line.separator");
				// Two separators leave a blank line between the fixed message and the cause.
				lineSeparator += System.getProperty("line.separator");
				
				MessageDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(),
										ETMessages.ETPopulationsAction_0,
										ETMessages.ETPopulationsAction_1.concat((errorCause == null) ? "" : lineSeparator + errorCause));
			}
		});
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanronia.talon.core.commands.IETDBCommand#onCancel()
	 */
	public void onCancel()
	{
		// The field is read once, as the population's finally block may clear it meanwhile.
		DBPopulation running = population;
		if (running != null)
		{
			running.cancel();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanronia.talon.core.commands.ETRunnableDBCommand#isRunning()
	 */
	public synchronized boolean isRunning()
	{
		// A cancelled command reports that it is not running, even while the superclass still
		// considers it running.
		if (!isCancelled() && super.isRunning())
		{
			return true;
		}

		return false;
	}
}
