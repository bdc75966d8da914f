package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import com.lanronia.talon.core.model.tree.IETTreeNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewSite;

/**
 * ETTreeContentProvider
 * 
 *
 */
public class ETTreeContentProvider implements IETTreeContentProvider
{
   /**
    * The root stays null until setRoot is called. initialize() does nothing, so a view site with
    * no root gets an empty array.
    */
   private IETTreeNode rootNode = null;

   /**
    * Returns the children of the root node for a view site, otherwise the children of the given element.
    * 
    * @param obj Object
    * @return Object[]
    */
   public Object[] getElements(Object obj)
   {
      // Any input that is not a view site is treated as a parent node, and its children are
      // returned.
      if ((obj instanceof IViewSite) == false)
      {
         return getChildren(obj);
      }
      else
      {
         if (rootNode == null)
         {
            initialize();
         }
         return getChildren(rootNode);
      }
   }

   /**
    * Returns the parent of the specified element.
    * 
    * @param element Object
    * @return Object
    */
   public Object getParent(Object element)
   {
      if (element instanceof IETTreeNode)
      {
         IETTreeNode node = (IETTreeNode) element;
         return node.getParent();
      }
      // Anything that is not a tree node reports no parent.
      return null;
   }

   /**
    * getChildren
    * 
    * @return Object[]
    */
   @Override
   public Object[] getChildren(Object parent)
   {
      if (parent instanceof IETTreeNode)
      {
         IETTreeNode node = (IETTreeNode) parent;
         return node.getChildren();
      }
      // A non-tree-node input gets an empty array, never null.
      return new Object[] {};
   }

   /**
    * hasChildren
    * 
    * @return boolean
    */
   public boolean hasChildren(Object parent)
   {
      if (parent instanceof IETTreeNode)
      {
         IETTreeNode node = (IETTreeNode) parent;
         return node.hasChildren();
      }
      return false;
   }

   /**
    * Called to allow us to initialize stuff
    * 
    */
   @Override
   public void initialize()
   {
   }

   /**
    * getRoot
    * 
    * @return Returns the root.
    */
   @Override
   public IETTreeNode getRoot()
   {
      return rootNode;
   }

   /**
    * setRoot
    * 
    * @param root The root to set.
    */
   @Override
   public void setRoot(IETTreeNode root)
   {
      this.rootNode = root;
   }

   /**
    * inputChanged
    * 
    * @param viewer
    * @param oldInput
    * @param newInput
    */
   public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
   {
   }

   /**
    * dispose
    * 
    */
   public void dispose()
   {
   }
}
