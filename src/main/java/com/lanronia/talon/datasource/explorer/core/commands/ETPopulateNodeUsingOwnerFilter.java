/*
 * Fills a tree node with child nodes for the database objects of the owner named by the node's
 * parent, and runs the work as a transaction. The objects come from SQLVision if it already holds
 * a populated collection for the node. Otherwise they come from a population and executable
 * collection that the content provider returns, capped by a node-count limit. Each object becomes
 * a child labelled schema.parent.name, and the finally block lets SQLVision partition the node,
 * sets the size indicator and clears the shared population field. onCancel reads that volatile
 * field to cancel a population still in progress.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.core.ExecutableCollection;
import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.commons.utils.ETStringUtils;
import com.lanronia.talon.core.commands.ETRunnableDBCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.IETPresentationElement;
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
 * The consumer must be an IETTreeNode whose parent is set; otherwise run adds nothing.
 */
public class ETPopulateNodeUsingOwnerFilter extends ETRunnableDBCommand implements IETDBCommand
{
    private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETPopulateNodeUsingOwnerFilter.class);
    /**
     * Volatile so that onCancel sees the value the transaction assigned; it is non-null only
     * between its assignment in run and the finally block.
     */
    private volatile DBPopulation population;
    /**
     * Separator joining the schema, parent and object name parts of each child's name.
     */
    public static final String DOT = ".";

    public void run()
    {
        Runnable transaction = new Runnable() {

            // Populates the consumer tree node with the objects found for the owner named by its parent node.
            public void run()
            {
                ExecutableCollection result = null;
                Collection collection = null;
                int populationSize = 0;
                int maxAllowedNodeCount = 0;
                // A consumer that is not a tree node leaves this null, so the check below returns
                // at once.
                IETTreeNode nodeToPopulate = (getConsumer() instanceof IETTreeNode) ? (IETTreeNode) getConsumer() : null;

                try
                {
                    IETDBContentProvider dbProvider = getProvider();
                    // Returning from inside the try still runs the finally block, so SQLVision
                    // partitionNode is called even when nothing is populated.
                    if (!dbProvider.isConnected() || nodeToPopulate == null) {
                        return;
                    }

                    IETPresentationElement parentNode = nodeToPopulate.getParent();

                    if (parentNode == null) {
                        return;
                    }

                    ETElementTypeEnum elementType = null;

                    IETContentProvider provider = nodeToPopulate.getContentProvider();
                    final String id = nodeToPopulate.getElementID();
                    // This configuration decides the node class and model type of every child
                    // created below.
                    IETConfigurationElement elementConfig = (IETConfigurationElement) provider.getElement(id);

                    // A non-empty SQLVision collection is used as it is, with no population, so
                    // maxAllowedNodeCount stays 0 and populationSize later comes from
                    // collection.size().
                    collection = ETSQLVisionUtil.Instance().getPopulatedNode(nodeToPopulate, dbProvider);
                    if (collection != null && !collection.isEmpty()) {
                        result = null;
                    } else {
                        // elementType is set only on this branch; when SQLVision supplied the
                        // objects it stays null and the DB2 label suffix below does not apply.
                        elementType = nodeToPopulate.getElementType();
                        // The parent node's name is passed as the owner, and the answer is
                        // expected as a two-element array holding the population and then the
                        // executable collection.
                        Object retValue[] = getProvider().getPopulation(elementType,
                                                                        parentNode.getName(),
                                                                        getProvider().getCurrentCatalog());

                        // Any other shape leaves result null, so no new collection is executed.
                        if (retValue != null && retValue.length == 2) {
                            population = (retValue[0] instanceof DBPopulation) ? (DBPopulation) retValue[0] : null;
                            result = (retValue[1] instanceof ExecutableCollection) ? (ExecutableCollection) retValue[1] : null;
                        }

                        int maxPreferredNodeCount = ETDatasourceExplorerPlugin.getPreferences().getInt(IETDBExplorerPreferences.MAX_NODE_COUNT);
                        // A zero or negative preference means no limit; for example 0 becomes
                        // Integer.MAX_VALUE.
                        if (maxPreferredNodeCount <= 0) {
                            maxPreferredNodeCount = Integer.MAX_VALUE;
                        }

                        // The command property can lift the preferred node count limit entirely.
                        String ignoreMaxCount = getProperties().getProperty("ignore.max.population.count");
                        // Boolean.valueOf gives false for a missing property, so a preference of
                        // 500 with no property yields 500, while "true" yields Integer.MAX_VALUE.
                        maxAllowedNodeCount = (Boolean.valueOf(ignoreMaxCount).booleanValue()) ? Integer.MAX_VALUE : maxPreferredNodeCount;

                        // set the requested object count on the population mechanism
                        // to make sure that we don't over-populate the tree with objects
                        if (population != null) {
                            population.setRequestedObjectCount(maxAllowedNodeCount);
                            if (result!= null) {
                                // The collection is executed only after the requested count is set
                                // on the population, so the limit applies to this query.
                                collection = result.executeCollection();
                            }
                        }
                    }

                    if (collection != null && !isCancelled()) {
                        // With a population the size is its object count, otherwise the collection
                        // size; the finally block passes this value to updateSizeIndicator.
                        populationSize = (population == null) ? collection.size() : population.getObjectCount();

                        // Ensure that we have enough capacity in the tree so we don't rebuild it every time a node gets added.
                        // We will update the total count indicator once everything is completed.
                        nodeToPopulate.ensureChildrenCapacity(maxAllowedNodeCount);

                        StringBuffer nodeNameBuffer = new StringBuffer();
                        // isCancelled is checked before each item, so a cancel stops adding
                        // children but keeps those already added.
                        for (Iterator iter = collection.iterator(); iter.hasNext() && !isCancelled();) {
                            try {
                                // An item that is not an ObjectRoot throws ClassCastException here
                                // and is skipped by the catch below.
                                ObjectRoot element = (ObjectRoot) iter.next();
                                // Reset the fully-loaded state of the element when SQLVision asks for it.
                                if (ETSQLVisionUtil.Instance().need2ResetFullyLoaded(element))
                                    element.setFullyLoaded(false);
                                // Example: schema HR, parent PKG and name P1 give HR.PKG.P1; a
                                // null schema and an empty parent name give just P1.
                                if (element.getSchema() != null)
                                    nodeNameBuffer.append(element.getSchema()).append(DOT);
                                
                                ObjectIdentifier parent = element.getObjectIdentifier().getParent();
                                if (parent != null && !StringUtils.isEmpty(parent.getName()))
                                    nodeNameBuffer.append(parent.getName()).append(DOT);
                                
                                nodeNameBuffer.append(element.getObjectIdentifier().getName());
                                
                                IETTreeNode newNode = null;
                                // Some element types get a launchable node.
                                switch (elementConfig.getElementType())
                                {
                                    case PROCEDURE:
                                    case FUNCTION:
                                    case PACKAGEPROCEDURE:
                                    case PACKAGEFUNCTION:
                                        newNode = new ETLaunchableTreeNode(nodeNameBuffer.toString(), elementConfig);
                                        break;
                                    default:
                                        newNode = new ETTreeNode(nodeNameBuffer.toString(), elementConfig);
                                        break;
                                }
                                // The model element pairs the configured type with the database
                                // object; ETRetrieveTableData later casts this data back to
                                // ObjectRoot.
                                newNode.setModelElement(new ETModelElement(elementConfig.getElementType(), element));

                                /*
                                * If the server type is DB2 and the element we are dealing with 
                                * is a Stored Proc or Function and the element specific value is non-blank and is
                                * NOT equal to the object name, append that value to the node label.
                                */
                                if (EnumServerType.DB2.equals(getProvider().getDatasource().getServerType()) && 
                                    (ETElementTypeEnum.PROCEDURE.equals(elementType) ||
                                     ETElementTypeEnum.FUNCTION.equals(elementType)) && 
                                    !StringUtils.isEmpty(element.getSpecific()) &&
                                    !element.getSpecific().equals(element.getObjectIdentifier().getName())) {
                                    
                                    // Only the label changes, for example HR.P1 with specific S1
                                    // shows as HR.P1.S1, while the node keeps the name it was
                                    // built with.
                                    newNode.setLabel(nodeNameBuffer.toString() + DOT + element.getSpecific());
                                }
                                
                                nodeToPopulate.addChild(newNode);
                                
                                // must reset the buffer after adding the name to the node,
                                // otherwise it won't be correct on the next loop.
                                nodeNameBuffer.setLength(0);
                            }
                            catch (ClassCastException cce) {
                                // A failed cast drops only that item, logged at debug level, and
                                // the loop continues.
                                log.debug(cce.getLocalizedMessage(), cce);
                            }
                        }
                    }
                }
                catch (RuntimeException rte)
                {
                    Throwable recurse = rte;
                    String cause = null;
                    // Walks the cause chain until it finds an SQLException, reaches the end, or
                    // meets a throwable that is its own cause, which would otherwise loop forever.
                    while (recurse != null && !(recurse instanceof SQLException) && !recurse.equals(recurse.getCause()))
                    {
                        recurse = recurse.getCause();
                    }

                    if (recurse != null && recurse instanceof SQLException)
                    {
                        cause = recurse.getLocalizedMessage();
                    }

                    if (cause != null)
                    {
                        // Only an SQL message is shown, and it is shortened before display.
                        cause = ETStringUtils.abbreviate(cause);
                    }

                    final String errorCause = cause;
                    // asyncExec hands the error dialog to the display thread and does not wait for
                    // it.
                    Display.getDefault().asyncExec(new Runnable()
                    {
                        public void run()
                        {
                            String errMsg = ETMessages.ETPopulationsAction_1;
                            // Without an SQLException the dialog shows only the generic message;
                            // otherwise the shortened cause follows after a blank line.
                            String msg = (errorCause == null) ? "" : "\n\n" + errorCause; //$NON-NLS-1$

                            MessageDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(),
                                                    ETMessages.ETPopulationsAction_0, errMsg.concat(msg));
                        }
                    });
                }
                finally
                {
                    // Let the SQLVision perform some partitioning operation.
                    ETSQLVisionUtil.Instance().partitionNode(getProvider());
                    if (nodeToPopulate != null) {
                        // The size indicator is updated once here, after all children are added.
                        nodeToPopulate.updateSizeIndicator(populationSize);
                    }
                    // Clearing population ends the window in which onCancel can cancel it.
                    population = null;
                    result = null;
                    collection = null;
                }
            }
        };

        // The runnable is handed to ETTransactionUtil, and run returns after this call.
        ETTransactionUtil.execTransaction(transaction);
    }

    public void onCancel()
    {
        // need to permit canceling the population process 
        // if it is running and perhaps stuck.
        DBPopulation running = population;
        if (running != null) {
            // Has an effect only while a run has assigned population and not yet reached its
            // finally block. The field is read once, as that block may clear it meanwhile.
            running.cancel();
        }
    }
}
