package com.lanronia.talon.datasource.explorer.ui.actions.framework;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericCancelAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericRefreshAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericShowAllNodesAction;
import com.lanronia.talon.datasource.explorer.ui.actions.framework.beans.ETGenericActionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Each instance holds one node entry from actions.xml: an element type name and the actions
 * offered for that type.
 */
public class ETGenericActionProvider
{

   /**
    * These defaults are shared by all callers. The built-in Refresh, Cancel and ShowAllNodes
    * entries use the two-argument constructor, so they are enabled and allow multiple selection.
    */
   private static List<ETGenericActionInfo> defaultActions = Collections.synchronizedList(new ArrayList<ETGenericActionInfo>());

   static
   {
      defaultActions.add(new ETGenericActionInfo("Refresh", ETGenericRefreshAction.class.getName())); //$NON-NLS-1$
      defaultActions.add(new ETGenericActionInfo("Cancel", ETGenericCancelAction.class.getName())); //$NON-NLS-1$
      defaultActions.add(new ETGenericActionInfo("ShowAllNodes", ETGenericShowAllNodesAction.class.getName())); //$NON-NLS-1$
   }

   /**
    * Nodename being configured
    */
   private String nodeName;

   /**
    * List of actions for the node
    */
   private List<ETGenericActionInfo> actions = new ArrayList<ETGenericActionInfo>();

   /**
    * @return the nodeName
    */
   public String getNodeName()
   {
      return nodeName;
   }

   /**
    * @param nodeName the nodeName to set
    */
   public void setNodeName(String nodeName)
   {
      this.nodeName = nodeName;
   }

   /**
    * Add an element
    * 
    * @param element the element to set
    */
   public void add(ETGenericActionInfo element)
   {
      actions.add(element);
   }

   /**
    * Gets the set of actions for an object type
    * 
    * @param objectType
    * @param multiselection Whether the request for actions came from multiple selections
    * @return the set of actions for an object type
    */
   public List<ETGenericActionInfo> getAction(ETElementTypeEnum objectType, boolean multiselection)
   {

      List<ETGenericActionInfo> availableActions = new ArrayList<ETGenericActionInfo>();

      // Actions are offered only when the node name resolves to the requested element type. Any
      // other provider returns an empty list.
      if (objectType.compareTo(ETElementTypeEnum.getEnum(getNodeName())) == 0)
      {
         for (ETGenericActionInfo action : actions)
         {
            // On multiple selection only actions supporting it are offered
            if (!multiselection || action.isMultiSelection())
            {
               availableActions.add(action);
            }
         }
         return availableActions;
      }

      return availableActions;
   }

   /**
    * 
    * @param multiselection Whether the request for actions came from multiple selections
    * @return Default actions common for every object
    */
   public static List<ETGenericActionInfo> defaultActions(boolean multiselection)
   {
      // A new list is built on every call, so callers can change it without touching the shared
      // defaults.
      List<ETGenericActionInfo> defaultMultipleSelectionsActions = new ArrayList<ETGenericActionInfo>();
      for (ETGenericActionInfo info : defaultActions)
         if (!multiselection || info.isMultiSelection())
            defaultMultipleSelectionsActions.add(info);

      return defaultMultipleSelectionsActions;
   }

   /**
    * Add a default Action to this list
    * 
    * @param actionName may be null. If so, the full class name will be used
    * @param actionClass
    * @param enabled
    * @param multiSelection
    */
   public static void addDefaultAction(String actionName, Class<? extends ETGenericAction> actionClass, boolean enabled,
         boolean multiSelection)
   {
      // A null class is ignored without any error.
      if (actionClass != null && ETGenericAction.class.isAssignableFrom(actionClass))
      {
         // A null or empty name falls back to the fully qualified class name.
         actionName = StringUtils.isEmpty(actionName) ? actionClass.getName() : actionName;
         ETGenericActionInfo actionInfo = new ETGenericActionInfo(actionName, actionClass.getName(), enabled, multiSelection);
         // contains() uses ETGenericActionInfo.equals, which compares names only. A second action
         // with the same name is therefore not added, even if its class differs.
         if (!defaultActions.contains(actionInfo))
         {
            defaultActions.add(actionInfo);
         }
      }
   }

}
