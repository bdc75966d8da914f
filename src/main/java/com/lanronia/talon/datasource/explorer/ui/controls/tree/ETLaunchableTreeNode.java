package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.talon.ui.model.IETLaunchableTreeNode;

/**
 * This tree node contains meta-data information that can be used to load an Editor.
 * 
 *
 */
public class ETLaunchableTreeNode extends ETTreeNode implements IETLaunchableTreeNode
{

   /**
    * Constructor for ETLaunchableTreeNode.
    * 
    * @param name String
    * @param contentElement IETConfigurationElement
    */
   public ETLaunchableTreeNode(String name, IETConfigurationElement contentElement)
   {
      // As an IETLaunchableTreeNode, this node has its label shown by ETTreeLabelProvider as plain
      // text, without any decorator suffix.
      super(name, contentElement);
   }
}
