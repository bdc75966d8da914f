/*
 * Duplicates each selected datasource node into the server folder that holds it. For each node, it
 * copies the server options and extended options into fresh lists, gives the copy a unique name
 * built from the original, registers it in that folder and rebinds its JDBC driver. It then
 * creates and registers a content provider and adds a new tree node beside the original. Parents
 * that received copies are collected during the loop and refreshed once afterwards, with tree
 * redraw suspended. Selections whose parent is not a ServerFolder are skipped.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.JdbcDriver;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.DuplicateNameException;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbconnection.manager.ServerOption;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.dbconnection.manager.framework.ServerOptionImpl;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasourceUtils;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDBExplorerNodeFactory;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.icons.ETIconManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Stack;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ETDuplicateDatasourceAction extends ETGenericAction {

    public ETDuplicateDatasourceAction() {
    }

    public void run() {
        // Holds each distinct parent that received a copy, so duplicating several siblings still
        // refreshes their parent only once at the end.
        Stack<IETTreeNode> nodesToRefresh = new Stack<IETTreeNode>();
        IETTreeNode treeNode;
        IETDatasource oldDatasource;
        IETPresentationElement parentNode = null;
        
        for (Object obj : explorer.getSelectedNodes().toArray()) {
           // Duplicate the Datasource.
            treeNode = (IETTreeNode)obj;
            // The node's datasource ID resolves the registered datasource whose options are
            // copied.
            oldDatasource = ETConfigurationManager.getDatasourcebyID(treeNode.getDatasourceID());
            

            parentNode = treeNode.getParent();

            // The parent's data must be a ServerFolder because the copy is registered into that
            // folder; other selections produce no copy and no refresh.
            if (parentNode.getModelElement() != null && parentNode.getModelElement().getData() instanceof ServerFolder) {

                ServerFolder currentFolder = (ServerFolder)parentNode.getModelElement().getData();
                
                //Add a new Datasource with all of the same properties
                ServerOptionList tempServerOptions = ETConfigurationManager.getServerOptions(oldDatasource);
                ExtendedServerOptionList tempExtendedServerOptions = oldDatasource.getExtendedOptionsList();
                // The copy starts from a fresh option list from the server manager, and values are
                // written only into options that list already defines.
                ServerOptionList serverOptions = ETConfigurationManager.getServerManager().createNewServerOptions();
                ExtendedServerOptionList extendedServerOptions = new ExtendedServerOptionList(new ArrayList<>());
                for (ServerOption theServerOption : tempServerOptions.asCollection()) {
                    String theServerOptionName = theServerOption.getName();
                    
                    // The unique identifier is not copied, so the new datasource keeps its own;
                    // "ActState" is skipped as well.
                    if(theServerOptionName.equals(ServerIdentifier.UNIQUE_IDENTIFIER) || theServerOptionName.equals("ActState"))
                        continue;
                        

                    Object value = theServerOption.getValue();
                    // A null source value leaves the fresh option at whatever value the new list
                    // gave it.
                    if (value != null){
                        ServerOption aServerOption = serverOptions.getServerOption(theServerOption.getName());
                        // Source options that the fresh list does not define are dropped from the
                        // copy.
                        if( aServerOption != null) {
                            aServerOption.setValue(value);
                        }
                    }
                }
                
                //Extended options with an empty string value are removed instead of set
                for (ServerOptionImpl.CustomExtendedOption extendedServerOption : tempExtendedServerOptions.asCollection()) {
                    // Every extended option's value is cast to String;
                    // any other kind throws ClassCastException and ends the whole run.
                    String value = (String)extendedServerOption.getValue();
                    // The new extended list starts empty, so removing an empty-valued option here
                    // means it is simply absent from the copy.
                    if(value != null && value.equals("")) {

                        extendedServerOptions.removeExtendedOption(extendedServerOption.getPath(),
                                                                   extendedServerOption.getName());
                    } else {
                        extendedServerOptions.setExtendedOption(extendedServerOption.getPath(),
                                extendedServerOption.getName(),
                                (String)extendedServerOption.getValue());
                        
                    }
                }
                
                // This name was copied from the original at the option-copy step; it becomes the
                // base for the new unique name and is then overwritten.
                String datasourceName = (String)serverOptions.getServerOption(ServerIdentifier.DATASOURCE_NAME).getValue();

                serverOptions.getServerOption(ServerIdentifier.DATASOURCE_NAME).setValue(
                        createNewDSName(datasourceName));
               
                IETDatasource datasource = null;
                try {

                    // If registration throws DuplicateNameException, datasource stays null and
                    // everything below is skipped for this node.
                    datasource = ETConfigurationManager.addDatasource(serverOptions, currentFolder, extendedServerOptions);
                    // Now we should reset the jdbcDriverName for the serverIdentifier and 
                    // call the update method of the serverManager.

                    JdbcDriver jdbcDriver = ETConfigurationManager.getServerManager().getJdbcDriverManager().get(
                            ((ServerIdentifier)datasource.getData()).getJdbcDriverName());
                    // When the driver named by the identifier is not found, a driver is
                    // recommended from the server type alone, with the other criteria passed as
                    // null.
                    if (jdbcDriver == null) {
                        jdbcDriver = ETConfigurationManager.getServerManager().getJdbcDriverManager().recommendDriver(null, null, null, null, 
                                ((ServerIdentifier)datasource.getData()).getServerType());
                    }

                    // update returns a new ServerIdentifier; it gets the connection definition and
                    // replaces the identifier stored by addDatasource.
                    ServerIdentifier newSID = ETConfigurationManager.getServerManager().update(((ServerIdentifier)datasource.getData()), serverOptions);
                    newSID.createConnectionDef(jdbcDriver);
                    datasource.setData(newSID);


                } catch (DuplicateNameException dupExc) {
                    // A datasource whose name is already taken is skipped.
                }
                
                // Now create the Content Provider.
                if (datasource != null) {
                    // The provider is initialized and, for DB providers, its contributed listeners
                    // registered before it is mapped to the datasource and shown in the tree.
                    IETContentProvider contentProvider = ETConfigurationManager.createContentProvider(datasource);
                    contentProvider.initialize();
                    if (contentProvider instanceof IETDBContentProvider) {
                        ((IETDBContentProvider)contentProvider).registerContributedModelListeners();
                    }

                    ETConfigurationManager.addToFromDatasourcetoProviderMap(datasource, contentProvider);
                    
                    IETTreeNode node = ETDBExplorerNodeFactory.instance().createDatasourceNode(
                            datasource.getDisplayText(), datasource);
                    // Setting the new unique identifier lets later actions resolve this node back
                    // to its datasource, as the lookup at the top of this loop does.
                    node.setDatasourceID(datasource.getUniqueIdentifier());

                    // Save this element in the tree
                    parentNode.addChild(node);
                    
                    // The contains check keeps the stack to one entry per parent.
                    if (!nodesToRefresh.contains(parentNode)) {
                        nodesToRefresh.push((IETTreeNode)parentNode);
                    }
                }

            }
            
        }
            
        // The explorer view is located by the ID from the contributors provider, and its control
        // and TreeViewer are reached through adapters.
        IWorkbenchPage activePage = ETWorkbenchUtil.getActiveWorkbenchWindow().getActivePage();
        IViewPart dbExplorerViewPart = activePage.findView(ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().getExplorerViewId());
        IETDBExplorerControl explorerControl = (IETDBExplorerControl)dbExplorerViewPart.getAdapter(IETDBExplorerControl.class);
        TreeViewer viewer = (TreeViewer) explorerControl.getAdapter(TreeViewer.class);
        // Redraw stays off while every collected parent is refreshed and is turned back on
        // afterwards, so the tree repaints once rather than per parent.
        viewer.getTree().setRedraw(false);
        
        while (!nodesToRefresh.isEmpty()) {
            explorerControl.refreshNode(nodesToRefresh.pop(), false);
        }
        
        viewer.getTree().setRedraw(true);
        
        
    }
    
    /**
     * Formats a base name from the message template and the original name, then appends " (2)", "
     * (3)" and so on until the server manager finds no server with that name; for example, if the
     * base and "base (2)" both exist, the result is "base (3)". If the result is too long, the
     * same search is repeated from a base built on the first 185 characters of the original name.
     */
    private String createNewDSName(String newDatasourceName) {
        int newDatasourceCount = 2;
        
        // Create the base name of the new Datasource
        String baseDatasourceName = MessageFormat.format(ETMessages.ETDuplicateDatasourceAction_2, newDatasourceName);
        String dataSourceName = new String(baseDatasourceName);
        
        while (ETConfigurationManager.getServerManager().getServer(dataSourceName) != null) {

            // Post-increment makes 2 the first suffix tried.
            dataSourceName = baseDatasourceName + " (" + newDatasourceCount++ + ")";
        }
        
        // If the new name is too long, cut it down and check for validity again.
        if (ETDatasourceUtils.isDatasourceNameTooLong(dataSourceName)) {
            baseDatasourceName = MessageFormat.format(ETMessages.ETDuplicateDatasourceAction_2, 
                    newDatasourceName.substring(0, 185));
            dataSourceName = new String(baseDatasourceName);
            // The counter restarts at 2 for the shortened base.
            newDatasourceCount = 2;
            while (ETConfigurationManager.getServerManager().getServer(dataSourceName) != null) {

                dataSourceName = baseDatasourceName + " (" + newDatasourceCount++ + ")";
            }
        }
        
        return dataSourceName;
    }

    /**
     * Sets the fields directly instead of calling super.init and files the action under the
     * DS_UNREGISTER_ACTIONS menu group.
     */
    public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
        this.window = window;
        this.explorer = explorer;
        this.type = ETEnumContextMenuTypes.DS_UNREGISTER_ACTIONS;

        setText(ETMessages.ETDuplicateDatasourceAction_0);
        setToolTipText(ETMessages.ETDuplicateDatasourceAction_1);
        setImageDescriptor(ETIconManager.getPluginImageDescriptor("icons/register_datasource.gif"));
    }

    /**
     * The action is offered only on nodes that are not busy.
     */
    public boolean canAdd(IETTreeNode node) {
        return !node.isBusy();
    }
    
}
