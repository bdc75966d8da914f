package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

/**
 * This instance of the tree node in the UI represents the root node of a data source. The children in the tree node
 * will represent all the database objects that can be selected from. This includes: tables, functions, views,
 * materialized view, external tables etc.
 *
 */
public class ETDatabaseObjectNode extends ETTreeNode
{
   /**
    * Constructor for ETDatabaseObjectNode.
    * 
    * @param name String
    * @param elementType ETElementTypeEnum
    * @param imageID ETSharedImageEnum
    * @param actionCommand String
    * @param modelElement IETModelElement
    */
   protected ETDatabaseObjectNode(String name, ETElementTypeEnum elementType, ETSharedImageEnum imageID,
         String actionCommand, IETModelElement modelElement)
   {
      super(name, elementType, actionCommand, modelElement);
   }

   /* (non-Javadoc)
    * @see com.lanronia.talon.core.model.tree.ETTreeNode#getLabel()
    */
   @Override
   public String getLabel()
   {
      // The label ignores the name passed in. Every instance shows the same localized folder text.
      return getFolderName();
   }

   /**
    * Returns the database objects root node folder name from resources according to the current locale.
    * 
    * @return String
    */
   protected static String getFolderName()
   {
      // NLS fills this field from the resource bundle when ETMessages is first initialized.
      return ETMessages.ETDatabaseObjectNode_0;
   }
   
}
