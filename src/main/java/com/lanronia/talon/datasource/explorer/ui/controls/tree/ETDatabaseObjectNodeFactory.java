package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.ETServerManagerHolder;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

/**
 * A registry of available database object root node instances.
 *
 */
public final class ETDatabaseObjectNodeFactory
{

   /**
    * This command class name is given to each created node as its action command.
    */
   private static final String POP_FROM_CONFIGURATION = "com.lanronia.talon.datasource.explorer.core.commands.ETPopulateDatasourceNodeFromConfiguration"; //$NON-NLS-1$
   
   /**
    * No instances of this class are allowed.
    */
   private ETDatabaseObjectNodeFactory()
   {
      super();
   }

   /**
    * @param serverIdentifier
    * @return - IETTreeNode
    */
   private static IETTreeNode createNode(ServerIdentifier serverIdentifier)
   {
      // The node starts without a model element. The datasource element is attached after the
      // content provider is resolved.
      IETTreeNode node = new ETDatabaseObjectNode(ETDatabaseObjectNode.getFolderName(), ETElementTypeEnum.DATASOURCE,
            ETSharedImageEnum.DATASOURCE_NOT_CONNECTED, POP_FROM_CONFIGURATION, null);
      node.setVisible(true);
      node.setInternal(false);
      node.setRoot(false);
      node.setLast(false);
      // add the datasource as the model element for the node
      IETDatasource datasource = new ETDatasource(serverIdentifier);
      // check if the content provider is already in the cache
      IETContentProvider contentProvider = ETConfigurationManager.getContentProviderforDatasource(
            datasource.getUniqueIdentifier());
      if (contentProvider == null)
      {
         contentProvider = ETConfigurationManager.createContentProvider(datasource);
         if (contentProvider != null)
         {
            // The second lookup uses the server identifier's id. The new provider is registered
            // only if no provider is cached under that id yet.
            IETContentProvider cachedProvider = ETConfigurationManager
                  .getContentProviderforDatasource(serverIdentifier.getUniqueIdentifier());
            if (cachedProvider == null)
            {
               ETConfigurationManager.addToFromDatasourcetoProviderMap(datasource, contentProvider);
            }
         }
      }

      // The node's datasource id is the datasource's own, which its content provider carries too,
      // whether it was cached, newly created or could not be made.
      node.setDatasourceID(datasource.getUniqueIdentifier());
      node.setModelElement(new ETModelElement(ETElementTypeEnum.DATASOURCE, datasource));

      return node;
   }

   /**
    * Gets the database object node for a specified datasource (specified by uniqueIdentifier). If a server definition
    * cannot be found via the specified uniqueIdentifier then a <code>null</code> is returned.
    * 
    * @param uniqueIdentifier should be a unique ID for a server definition.
    * @return the database object node.
    */
   public static IETTreeNode getDatabaseObjectNode(String uniqueIdentifier)
   {
      // Nodes are created once per unique identifier and then reused from the mapping.
      IETTreeNode treeNode = ETDatasourceNodeMapping.get(uniqueIdentifier);
      if (treeNode == null)
      {
         IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(uniqueIdentifier);
         // An unknown identifier returns null and caches nothing, so a later call looks it up
         // again.
         if (datasource != null)
         {
            ServerIdentifier serverID = ETServerManagerHolder.getInstance().getServerManager().getServer(
                  datasource.getAlias());
            treeNode = createNode(serverID);
            ETDatasourceNodeMapping.put(uniqueIdentifier, treeNode);
         }
      }
      return treeNode;
   }

   /**
    * Gets the database object node for a specified datasource. If a server definition cannot be found via the
    * datasource's unique identifier then a <code>null</code> is returned.
    * 
    * @param dataSourceNode the datasource node holding the server definition.
    * @return the database object node.
    */
   public static IETTreeNode getDatabaseObjectNode(IETDatasourceNode dataSourceNode)
   {
      // The node's data must be an IETDatasource whose data is a ServerIdentifier. Anything else
      // throws ClassCastException.
      IETDatasource datasource = (IETDatasource) dataSourceNode.getData();
      ServerIdentifier serverID = (ServerIdentifier) datasource.getData();
      return getDatabaseObjectNode(serverID.getUniqueIdentifier());
   }
}
