/*
 * Opens a new SQL editor holding a SELECT * query on the database object that the parent of the
 * selected tree node represents. run builds the quoted full object name from the parent's
 * ObjectRoot model data, names the editor parent_node, and creates the editor on the display
 * thread; cancelling does nothing.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.QuoteName;
import com.lanronia.dbconnection.QuoteNameFactory;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.commands.ETRunnableDBCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.support.SQLEditorManager;

import org.eclipse.swt.widgets.Display;

public class ETRetrieveTableData extends ETRunnableDBCommand implements IETDBCommand 
{
    private static final String SELECT_STATEMENT = "SELECT * FROM "; //$NON-NLS-1$

    public void run() 
    {
        IETTreeNode consumer = (getConsumer() instanceof IETTreeNode) ? (IETTreeNode) getConsumer() : null;
        if (getProvider().isConnected() && consumer != null) 
        {
            if (consumer.getParent() != null) 
            {
                QuoteName quoteName = QuoteNameFactory.create(getProvider().getNativeDatasource());
                // The parent's model data must be an ObjectRoot, as the populate command stores
                // for child nodes; any other type throws ClassCastException.
                ObjectRoot objectRoot = (ObjectRoot) consumer.getParent().getModelElement().getData();
                String selectStatement = new StringBuilder(SELECT_STATEMENT).append(ETObjectNameGenerator.generateFullObjectName(objectRoot.getObjectIdentifier(), quoteName)).toString();
                // Example: parent EMP and node Data give the editor name EMP_Data; String.valueOf
                // turns a null parent name into "null".
                String editorName = new StringBuilder(String.valueOf(consumer.getParent().getName())).append('_').append(consumer.getName()).toString();
                Display.getDefault().asyncExec(new Runnable() 
                {
                    public void run() 
                    {
                        // The datasource is looked up by ID only when the runnable executes on the
                        // display thread.
                        IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(consumer.getDatasourceID());
                        SQLEditorManager.createNewSQLEditor(ETWorkbenchUtil
                                .getActiveWorkbenchWindow(), editorName, selectStatement, null, datasource
                                .getUniqueIdentifier(), true, true);
                    }
                });
            }
        }
    }
    
    public void onCancel() 
    {
    }
}
