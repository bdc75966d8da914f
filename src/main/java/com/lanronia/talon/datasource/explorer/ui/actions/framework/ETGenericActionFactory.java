package com.lanronia.talon.datasource.explorer.ui.actions.framework;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.actions.framework.beans.ETGenericActionInfo;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDBExplorerContentFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * This factory will be used to generate the set of actions to be used for a particular node in the datasource explorer
 * generated from the actions.xml file digested with the digester file
 * 
 */
public final class ETGenericActionFactory
{
   /**
    * Path seperator used to build strings.
    */
   private static final String PATH_SEPERATOR = "/"; //$NON-NLS-1$

   /**
    * The log is this classes logging facility.
    */
   private static Log mLog = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(), ETGenericActionFactory.class);
   /**
    * The root where the file that controls the actions mapping is located
    */
   private static String rootPath = "/com/lanronia/talon/datasource/explorer/ui/actions/framework/generic"; //$NON-NLS-1$

   /**
    * The filename for generating the actions
    */
   private static String configFilename = "actions.xml"; //$NON-NLS-1$

   /**
    * The digester file for digester the actions.xml file
    */
   private static String digesterFilename = "actionsDigester.xml"; //$NON-NLS-1$

   /**
    * The Collection of digested Actions from the passed in files
    */
   private static Collection collection;

   /**
    * Private lock on creating a factory
    */
   private ETGenericActionFactory()
   {

   }

   /**
    * 
    * @return Factory used to create the generic actions for a particular node
    */
   private static ETGenericActionFactory getFactory()
   {
      return new ETGenericActionFactory();
   }

   /**
    * Used to generate the list of action infos for a particular node in the datasource explorer
    * 
    * @param type The type of node to get the actions for
    * @param multiselection Whether the request for actions came from multiple selections
    * @return List<ETGenericActionInfo> for a node
    */
   public static List<ETGenericActionInfo> getActionUIList(ETElementTypeEnum type, boolean multiselection)
   {
      ETGenericActionFactory factory = getFactory();
      List<ETGenericActionInfo> result = Collections.emptyList();
      if (factory != null)
         result = factory.generateActionUIMap(type, multiselection);
      return result;
   }

   /**
    * Gets the generic action list using the digester file and the actions file, falling back to the default actions.
    * 
    * @param type The type of node to get the actions for
    * @param multiselection Whether the request for actions came from multiple selections
    * @return List<ETGenericActionInfo> used to build the actions
    */
   protected List<ETGenericActionInfo> generateActionUIMap(ETElementTypeEnum type, boolean multiselection)
   {
      List<ETGenericActionInfo> genericActionInfo = new ArrayList<ETGenericActionInfo>();
      // The digester file is looked up as
      // "/com/lanronia/talon/datasource/explorer/ui/actions/framework/generic/actionsDigester.xml",
      // and actions.xml is resolved next to it.
      String digesterFile = rootPath + PATH_SEPERATOR + digesterFilename;
      String configFile = rootPath + PATH_SEPERATOR + configFilename;

      try
      {
         // Digest the actions
         if (collection == null)
         {
            // The digested providers are kept in a static field and reused by every later call. A
            // null result leaves the field unset, so the next call tries to digest again.
            collection = (Collection) ETDBExplorerContentFactory.digestInternalXMLFile(digesterFile, configFile);
         }
         if (collection != null)
         {
            // Providers are checked in digest order, and the first one that returns a non-empty
            // list wins. Later providers are never asked.
            for (Object element : collection)
            {
               // Every digested element must be an ETGenericActionProvider. Any other element
               // throws here and ends in the catch below.
               ETGenericActionProvider provider = (ETGenericActionProvider) element;
               genericActionInfo = provider.getAction(type, multiselection);
               // This is a bit problematic, because it creates an association that only one category will be used
               // when creating the actions
               if (!genericActionInfo.isEmpty())
               {
                  break;
               }
            }

            // The defaults are used when no provider matches the type, or when a matching
            // provider's actions were all filtered out for multiple selection. If the collection
            // is null, the result stays empty and no defaults are added.
            if (genericActionInfo.isEmpty())
               genericActionInfo = ETGenericActionProvider.defaultActions(multiselection);

         }
      }
      catch (Exception e)
      {
         mLog.warn(e, e);
         // Any failure, including a failed digest or a failed cast, is logged and gives an empty
         // list with no default actions.
         return Collections.EMPTY_LIST;
      }

      return genericActionInfo;
   }
}
