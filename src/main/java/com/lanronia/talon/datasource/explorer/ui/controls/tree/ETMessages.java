/*
 * Localized tree labels, filled by NLS from the properties bundle named after this class when the
 * class first loads.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS
{
   private static final String BUNDLE_NAME = ETMessages.class.getName();

   public static String ETDatabaseObjectNode_0;

   public static String ETTreeNode_0;

   public static String ETTreeNode_1;

   /**
    * NLS sets each public static String field from the bundle key with the same name.
    */
   static
   {
      // initialize resource bundle
      NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
   }

   private ETMessages()
   {
   }
}
