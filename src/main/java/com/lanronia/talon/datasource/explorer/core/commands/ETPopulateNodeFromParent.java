/*
 * Fills a tree node that has no query of its own with children taken from an object fetched for
 * its parent, inside a transaction run through ETTransactionUtil. run() uses the node's cached
 * objects from ETSQLVisionUtil when there are any. Otherwise it asks the provider for a population
 * and an executable, executes it, and picks the children from the result by the node's element
 * type: columns of a column container, procedures or functions of a package, or used-by objects.
 * The children are then labelled by type and added to the node. The population field is shared
 * with onCancel(), which may cancel a running fetch from another thread.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.core.Executable;
import com.lanronia.dbobject.core.ObjectIdentifierUtils;
import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.Column;
import com.lanronia.dbobject.generic.ColumnsContainer;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.commands.ETRunnableDBCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.utils.ETSQLVisionUtil;
import com.lanronia.talon.core.utils.ETTransactionUtil;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETLaunchableTreeNode;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * This command is used for a node that does not have actual Datasource
 * representation and is able to obtain a set of appropriate TreeNodes to be
 * displayed from the getUsedBy collection using the type of the Child node.
 * Ex. In a package body you can populate Functions, Procedures... so you can
 * construct a set of Nodes, and get the objects using getUsedBy
 * packageBodyObject.getUsedBy().getObjects(EnumObjectType.get(node.getElementType().getName()));
 */
public class ETPopulateNodeFromParent extends ETRunnableDBCommand implements IETDBCommand
{
    private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETPopulateNodeFromParent.class);
    /**
     * Set while run() fetches from the provider and cleared in its finally block; volatile because
     * onCancel() reads it from another thread.
     */
    private volatile DBPopulation population = null;

    public ETPopulateNodeFromParent()
    {
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */

    public void run()
    {
        Runnable transaction = new Runnable()
        {
            // Unchecked because the fetched objects are held as Object and cast to a raw
            // Collection.
            @SuppressWarnings("unchecked")
            public void run()
            {
                Executable result = null;
                Object nodeObjects = null;
                int populationSize = 0;
                // Only a tree node consumer can be populated; anything else leaves this null and
                // the run returns at once.
                IETTreeNode nodeToPopulate = (getConsumer() instanceof IETTreeNode) ? (IETTreeNode) getConsumer() : null;

                try
                {
                    if (!getProvider().isConnected() || nodeToPopulate == null)
                    {
                        // The finally block still runs on this return, setting a non-null node's
                        // size indicator to 0.
                        return;
                    }

                    // A node with no parent is never fetched, and nodeObjects stays null, so no
                    // children are added.
                    if (nodeToPopulate != null && nodeToPopulate.getParent() != null)
                    {
                        /*
                         * if the population is not cached execute population
                         * and get it.
                         */
                        nodeObjects = ETSQLVisionUtil.Instance().getPopulatedNode(nodeToPopulate, getProvider());
                        
                        // The cached value is assumed to be a Collection; only a null or empty
                        // cache triggers a fetch.
                        if (nodeObjects == null || ((Collection) nodeObjects).isEmpty())
                        {
                            ObjectRoot resultObj = null;
                            // The provider returns a two-element array holding the DBPopulation
                            // and the Executable. Any other shape or element type leaves result
                            // null, so every case below keeps resultObj null and adds nothing.
                            Object[] retValue = getProvider().getPopulationFromParent(nodeToPopulate);

                            if (retValue != null && retValue.length == 2)
                            {
                                population = (retValue[0] instanceof DBPopulation) ? (DBPopulation) retValue[0] : null;
                                result = (retValue[1] instanceof Executable) ? (Executable) retValue[1] : null;
                            }

                            // Which children are listed depends on the element type of the node
                            // being populated, applied to the executed parent object.
                            switch (nodeToPopulate.getElementType())
                            {
                                //Column
                                case COLUMN:
                                    if (result != null)
                                    {
                                    	resultObj = (ObjectRoot) result.execute();
                                    }
                                    
                                    ColumnsContainer container = null;

                                    // A result that is not a ColumnsContainer leaves nodeObjects
                                    // at the null or empty cache value, so no columns are added.
                                    if (resultObj instanceof ColumnsContainer)
                                    {
                                        container = (ColumnsContainer) resultObj;
                                        nodeObjects = container.getColumns();
                                    }

                                    break; 
                                // A single package body node lists the PACKAGEBODY objects in the
                                // fetched object's used-by set.
                                case SINGLEPACKAGEBODY:
                                	if (result != null)
                                	{
                                		resultObj = (ObjectRoot) result.execute();
                                	}
                                	
                                    // With a null result, resultObj stays null and no children are added.
                                    nodeObjects = (resultObj != null) ? resultObj.getUsedBy().getObjects(EnumObjectType.PACKAGEBODY, false) : null;
                                    break;
                                case TRIGGER:
                                	if (result != null)
                                	{
                                		resultObj = (ObjectRoot) result.execute();
                                	}
                                	
                                    // The object type is looked up from the node's element type
                                    // name, so this relies on EnumObjectType having an entry of
                                    // the same name.
                                    nodeObjects = (resultObj != null) ? resultObj.getUsedBy().getObjects(EnumObjectType.get(nodeToPopulate.getElementType().getName()), false) : null;
                                    break;

                                //Package procedures / package functions
                                case PACKAGEPROCEDURE:
                                case PACKAGEFUNCTION:
                                    if (result != null)
                                    {
                                    	resultObj = (ObjectRoot) result.execute();
                                    }
                                    
                                    com.lanronia.dbobject.generic.Package pkg = null;
                                    
                                    if (resultObj instanceof com.lanronia.dbobject.generic.Package)
                                    {
                                        // Anything other than a Package leaves nodeObjects at the
                                        // null or empty cache value.
                                        pkg = (com.lanronia.dbobject.generic.Package) resultObj;
                                        // A package procedure node takes the procedures, a package
                                        // function node the functions.
                                        nodeObjects = (nodeToPopulate.getElementType() == ETElementTypeEnum.PACKAGEPROCEDURE) ? pkg.getProcedures() : pkg.getFunctions();
                                    }

                                    break;
                                default:
                                	if (result != null)
                                	{
                                		resultObj = (ObjectRoot) result.execute();
                                	}
                                	
                                    // Same used-by lookup as the TRIGGER case, for every element
                                    // type not handled above.
                                    nodeObjects = (resultObj != null) ? resultObj.getUsedBy().getObjects(EnumObjectType.get(nodeToPopulate.getElementType().getName()), false) : null;
                                    break;
                            }
                        }
                    }

                    if (nodeObjects != null && !isCancelled())
                    {
                        // The size indicator gets the whole collection size, with no cap on the
                        // number of children. Items that are not ObjectRoot are counted here but
                        // are not added below.
                        populationSize = ((Collection) nodeObjects).size();
                        IETConfigurationElement elementConfig;

                        // Children of a single package body node are configured as PACKAGEBODY
                        // elements; all other nodes use their own element configuration.
                        if (nodeToPopulate.getElementType().equals(ETElementTypeEnum.SINGLEPACKAGEBODY))
                        {
                            elementConfig = (IETConfigurationElement) nodeToPopulate.getContentProvider().getElement(
                                ETElementTypeEnum.PACKAGEBODY.getName());
                        } else
                        {
                            elementConfig = (IETConfigurationElement) nodeToPopulate.getContentProvider()
                                .getElement(nodeToPopulate.getElementID());
                        }

                        IETTreeNode newNode = null;
                        StringBuilder nodeNameBuffer = new StringBuilder();
                        nodeToPopulate.ensureChildrenCapacity(populationSize);
                        Iterator iter = ((Collection) nodeObjects).iterator();
                        
                        // Now add each item as a new tree node from the population.
                        while (iter.hasNext() && !isCancelled())
                        {
                            // Iteration stops early when the command is cancelled, leaving the
                            // children added so far.
                            Object obj = iter.next();

                            // Objects that are not ObjectRoot are skipped without a node.
                            if (obj instanceof ObjectRoot)
                            {
                                ObjectRoot element = (ObjectRoot) obj;
                                String elementName = element.getObjectIdentifier().getName();

                                switch (nodeToPopulate.getElementType())
                                {
                                    //Column
                                    case COLUMN:
                                        // Items of a COLUMN node are taken to be Column instances,
                                        // whether they come from ColumnsContainer.getColumns() or
                                        // from the cache.
                                        Column column = (Column) element;
                                        //Description for the data type of the column.
                                        String datatypeDesc = StringUtils.EMPTY;
                                        // The datatype text is asked of the provider only when the
                                        // column has a datatype.
                                        if(null != column.getDatatype())
                                        	datatypeDesc = getProvider().getDatatypeDescription(column);
                                        
                                        //Description for the computed definition
                                        String computedDefinitionDesc = StringUtils.EMPTY;
                                        // The computed definition is shown with a "computed by"
                                        // prefix; otherwise this part stays empty and adds no
                                        // extra space.
                                        if(null != column.getComputedDefinition())
                                        	computedDefinitionDesc = "computed by "+column.getComputedDefinition();
                                        
                                        //Nullability of the column
                                        String nullDesc = (column.getNullable() != null) ? (column.getNullable().booleanValue()) ? "null" : "not null"
                                            : "null";
                                        //Completing node name description 
                                        nodeNameBuffer.append(elementName).append("  ") //name
                                        				.append(datatypeDesc)//Datatype
                                        				.append(StringUtils.isEmpty(datatypeDesc) ? StringUtils.EMPTY : " ") 
                                        				.append(computedDefinitionDesc)//Computed definition
                                        				.append(StringUtils.isEmpty(computedDefinitionDesc) ? StringUtils.EMPTY : " ")
                                        				.append(nullDesc);//Null flag
                                        // The node is named by the bare column name, while its
                                        // label holds the full description. The description shows
                                        // an unknown nullability as null. For example, column ID
                                        // with datatype description INTEGER, not computed and not
                                        // nullable, gets the label "ID  INTEGER not null".
                                        newNode = new ETTreeNode(elementName, elementConfig);
                                        newNode.setLabel(nodeNameBuffer.toString());
                                        break;
                                    //Package procedures
                                    case PACKAGEPROCEDURE:
                                        // Package procedures are named by their identifier's
                                        // qualification, a dot and their own name, and are always
                                        // launchable.
                                        String qualifiedName = ObjectIdentifierUtils.getObjectQualification(element.getObjectIdentifier());
                                        nodeNameBuffer.append(qualifiedName).append(".").append(elementName);
                                        newNode = new ETLaunchableTreeNode(nodeNameBuffer.toString(), elementConfig);
                                        newNode.setLabel(nodeNameBuffer.toString());
                                        break;
                                    default:
                                        if (!StringUtils.isEmpty(element.getSchema()))
                                        {
                                            nodeNameBuffer.append(element.getSchema()).append(".").append(elementName);
                                        } else
                                        {
                                            nodeNameBuffer.append(elementName);
                                        }

                                        // Within the default case, only a PACKAGEFUNCTION
                                        // configuration gives a launchable node; its break skips
                                        // the plain node below.
                                        if (elementConfig.getElementType() == ETElementTypeEnum.PACKAGEFUNCTION)
                                        {
                                            newNode = new ETLaunchableTreeNode(nodeNameBuffer.toString(),elementConfig);
                                            break;
                                        }

                                        newNode = new ETTreeNode(nodeNameBuffer.toString(), elementConfig);
                                        break;
                                }

                                // Each child carries the configuration's element type together
                                // with its database object.
                                newNode.setModelElement(new ETModelElement(elementConfig.getElementType(), element));
                                nodeToPopulate.addChild(newNode);
                                // The shared name buffer is emptied after each child, so the next
                                // label starts fresh.
                                nodeNameBuffer.setLength(0);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    // Exception while populating.
                    log.error((e.getCause() != null) ? e.getCause() : e, (e.getCause() != null) ? e.getCause() : e);
                } finally
                {
                    // Runs on every exit, including a failure, which the catch above only logs,
                    // using its cause when there is one; it partitions through ETSQLVisionUtil,
                    // updates the size indicator, and clears the population so onCancel() has
                    // nothing to cancel.
                    ETSQLVisionUtil.Instance().partitionNode(getProvider());

                    if (nodeToPopulate != null)
                    {
                        nodeToPopulate.updateSizeIndicator(populationSize);
                    }

                    population = null;
                    result = null;
                    nodeObjects = null;
                }
            }
        };

        ETTransactionUtil.execTransaction(transaction);
    }

    /*
     * (non-Javadoc)
     * @see com.lanronia.talon.core.commands.IETDBCommand#onCancel()
     */
    public void onCancel()
    {
        // The population is null unless a run is in progress. The field is read once, as the
        // run's finally block may clear it meanwhile.
        DBPopulation running = population;
        if (running != null)
        {
            running.cancel();
        }
    }
}
