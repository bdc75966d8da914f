package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETModelTypeUtils;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.model.IETLaunchableTreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * TreeLabelProvider provides images and labels for tree nodes used by Common Datasource Tree viewers.
 * 
 *
 */
public class ETTreeLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider
{
   /**
    * Every image handed out is recorded here so that dispose can unregister them. Each call adds
    * one entry, even for an image that is already in the list.
    */
   protected List<Image> images = new ArrayList<Image>();
   
   /**
    * Default ctor. Initializes this tree label provider, which must be called in order to setup info needed by the the
    * underlying super class.
    */
   public ETTreeLabelProvider()
   {
      super();
      initialize();
   }

   /**
    * Initializes this tree label provider.
    */
   public void initialize()
   {
   }

   /**
    * Returns the text for the label of the node.
    */
   public String getText(Object obj)
   {
      return obj.toString();
   }
   
   /**
    * Returns the image from the cache if the image exists in the cache. If the image does not exists in the cache, then
    * the shared folder image is returned.
    */
   public Image getImage(Object obj)
   {
      Image retValue = null;
      // Every element given to this provider must be an IETTreeNode. Anything else throws
      // ClassCastException.
      IETTreeNode node = (IETTreeNode) obj;
      // Call the isBusy() here to check if the model elements expansion thread
      // is busy.
      if (node.isBusy() == true)
      {
         return getCachedImage(ETSharedImageEnum.BUSY);
      }
      ETSharedImageEnum enumValue = ETSharedImageEnum.DATASOURCE_GROUP;
      ETElementTypeEnum elemType = node.getElementType();
      // DATABASE is handled first since its image depends on whether the parent is a database too
      if (elemType == ETElementTypeEnum.DATABASE)
      {
         // A database nested under another database gets the single DATABASE icon. Any other
         // database node gets DATABASES.
         if ((node.getParent() != null) && (node.getParent().getElementType() == ETElementTypeEnum.DATABASE))
         {
            enumValue = ETSharedImageEnum.DATABASE;
         }
         else
         {
            enumValue = ETSharedImageEnum.DATABASES;
         }
      }
      else
      {
         enumValue = ETModelTypeUtils.toETSharedImageEnum(elemType);
      }
      retValue = getCachedImage(enumValue);

      // When the cache has no image for the type, the workbench's shared folder image is shown.
      return retValue != null ? retValue : PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
   }


   /**
    * @param image
    */
   protected Image getCachedImage(ETSharedImageEnum image)
   {
      
      Image img = ETIconManager.getSharedCachedImage(image);
      images.add(img);
      return img;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.viewers.BaseLabelProvider#dispose()
    */
   @Override
   public void dispose()
   {
      ETIconManager.unregisterImages(images);
      super.dispose();
   }

   public StyledString getStyledText(Object element)
   {
      // Elements that are not tree nodes get a null styled string.
      StyledString styledString = null;

      if (element instanceof IETTreeNode)
      {
         styledString = new StyledString(element.toString());
         IETTreeNode node = (IETTreeNode) element;

         // Setup the styled string
         String styledLabel = ""; //$NON-NLS-1$
         // The suffix uses the counter style unless the column branch below switches it to the
         // decoration style.
         StyledString.Styler styler = StyledString.COUNTER_STYLER;

         if (element instanceof IETLaunchableTreeNode)
         {
            styledString = new StyledString(node.getLabel());
         }
         else if (StringUtils.isNotEmpty(node.toString()))
         {
            IDecoratorManager decoratorManager = ETDatasourceExplorerPlugin.getDefault().getWorkbench()
                  .getDecoratorManager();
            // Children of a COLUMN node are decorated only when the tree object decorator is
            // enabled.
            if (node.getParent() != null && node.getParent().getElementType() == ETElementTypeEnum.COLUMN)
            {
               // apply the tree object decorator
               if (decoratorManager.getEnabled("com.lanronia.talon.datasource.explorer.treeObjectDecorator")) //$NON-NLS-1$
               {
                  // The suffix is whatever the label adds after the name. For example, name "ID"
                  // with label "ID INTEGER NOT NULL" gives " INTEGER NOT NULL". The label must
                  // start with the name and be at least as long.
                  styledLabel = " " + node.getLabel().substring(node.toString().length()).trim(); //$NON-NLS-1$
                  styler = StyledString.DECORATIONS_STYLER;
               }
            }
            else
            {
               // Just add the datatype to the name like the width and precision, nullable, ...
               if (decoratorManager.getEnabled("com.lanronia.talon.datasource.explorer.treeCountDecorator") //$NON-NLS-1$
                     && node.getLabel().length() != node.toString().length())
               {
                  styledLabel = " " + node.getLabel().substring(node.toString().length()).trim(); //$NON-NLS-1$
               }
            }
         }
         else
         {
            // No name defined for the tree item
            // Check for count decorator
            if (node.getChildCount() > 0)
            {
               IDecoratorManager decoratorManager = ETDatasourceExplorerPlugin.getDefault().getWorkbench()
                     .getDecoratorManager();
               // Add decorator
               if (!(node.getModelElement() instanceof IETModelElement)
                     && decoratorManager.getEnabled("com.lanronia.talon.datasource.explorer.treeCountDecorator")) //$NON-NLS-1$
               {
                  // MessageFormat formats the count using the default locale. For example, 12
                  // children give " (12)" and 1234 give " (1,234)" in an English locale. The count
                  // is added only when the model element is not an IETModelElement.
                  styledLabel = MessageFormat.format(" ({0})", (node.getChildCount())); //$NON-NLS-1$
               }
            }
         }
         // The suffix is appended even when it is empty, so the name alone is shown.
         styledString.append(styledLabel, styler);
      }
      return styledString;
   }
}
