package com.lanronia.talon.datasource.explorer.ui.actions.framework.beans;

import org.apache.commons.lang.StringUtils;

/**
 * The bean used for digestion with the
 * {@link com.lanronia.talon.datasource.explorer.ui.actions.framework.ETGenericActionFactory} for processing the
 * actions
 * 
 */
public class ETGenericActionInfo
{

   /**
    * The name of the action
    */
   private String name;

   /**
    * the qualified name of the action class to use in {@link ETGenericActionFactory}
    */
   private String actionClass;

   /**
    * True it the action is enabled, false if the action is disabled.
    */
   private boolean enabled = true;

   /**
    * True if multi selection is supported, otherwise false
    */
   private boolean multiSelection = true;

   /**
    * Both strings start out empty rather than null, so the getters return a value before the
    * digester calls the setters.
    */
   public ETGenericActionInfo()
   {
      name = ""; //$NON-NLS-1$
      actionClass = ""; //$NON-NLS-1$
   }

   /**
    * This constructor skips the setter checks, so null or empty name and class values are stored
    * as given.
    */
   public ETGenericActionInfo(String name, String actionClass, boolean enabled, boolean multiselection)
   {
      this.name = name;
      this.actionClass = actionClass;
      this.enabled = enabled;
      this.multiSelection = multiselection;
   }

   /**
    * This constructor goes through the setters, so a null or empty argument throws
    * IllegalArgumentException. enabled and multiSelection keep their default of true.
    */
   public ETGenericActionInfo(String name, String actionClass)
   {
      setName(name);
      setActionClass(actionClass);
   }

   /**
    * Get the name of the action
    * 
    * @return the name
    */
   public String getName()
   {
      return name;
   }

   /**
    * Set the name of the action
    * 
    * @param name the name to set
    */
   public void setName(String name)
   {
      // StringUtils.isEmpty rejects only null and "". A whitespace-only name such as " " is
      // accepted.
      if (!StringUtils.isEmpty(name))
         this.name = name;
      else
         throw new IllegalArgumentException();
   }

   /**
    * Set the qualified name of the action class to use in {@link ETGenericActionFactory}
    * 
    * @param actionClass the actionClass to set
    */
   public void setActionClass(String actionClass)
   {
      if (!StringUtils.isEmpty(actionClass))
         this.actionClass = actionClass;
      else
         throw new IllegalArgumentException();
   }

   /**
    * Get the qualified name of the action class to use in {@link ETGenericActionFactory}
    * 
    * @return the actionClass
    */
   public String getActionClass()
   {
      return actionClass;
   }

   /**
    * @param enabled Renderer flag if this actionId object is enabled
    */
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   /**
    * @return Returns whether or not this is enabled
    */
   public boolean isEnabled()
   {
      return this.enabled;
   }

   /**
    * Sets whether or not actions will be rendered for multiple selection.
    * 
    * @param multiSelection
    */
   public void setMultiSelection(boolean multiSelection)
   {
      this.multiSelection = multiSelection;
   }

   /**
    * Checks whether or not multiple selection is used for this action
    * 
    * @return this.multiSelection
    */
   public boolean isMultiSelection()
   {
      return this.multiSelection;
   }

   /**
    * Two infos are equal when their names match and their runtime classes match. The actionClass
    * string is not compared.
    */
   @Override
   public boolean equals(Object action)
   {
      if (action instanceof ETGenericActionInfo)
      {
         ETGenericActionInfo genericAction = (ETGenericActionInfo) action;

         if (genericAction.getName().equals(getName()) && genericAction.getClass().equals(getClass()))
         {
            return true;
         }
      }

      return false;
   }
   
   @Override
   public int hashCode(){
      return getName().hashCode();
   }

}
