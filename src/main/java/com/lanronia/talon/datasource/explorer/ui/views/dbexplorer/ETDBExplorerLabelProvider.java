/*
 * Supplies images and foreground colors for DB Explorer tree elements. A busy tree node gets the
 * busy image. Otherwise it gets the inherited image, which is replaced by an element-type image
 * with an invalid overlay when getStatus finds the node's ObjectRoot INVALID. The same status
 * turns the node's text red in getForeground. Datasource nodes take their image from
 * ETDatasourceNodeUtils. Colors handed out are collected in colors and unregistered in dispose.
 */
package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.explorer.ui.tree.ETDatasourceNodeUtils;
import com.lanronia.dbobject.generic.EnumObjectStatus;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeLabelProvider;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETModelTypeUtils;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.support.ETResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/**
 * Simple label and image provider for the DBExplorer Tree.
 * 
 */
public final class ETDBExplorerLabelProvider extends ETTreeLabelProvider implements IColorProvider
{

	/**
	 * Pure red, used as the foreground of INVALID nodes.
	 */
	private static final RGB RGB_RED = new RGB(255, 0, 0); 

	/**
	 * Each call to getForeground that returns red adds that color here, once per call, and dispose
	 * passes the whole list to ETResourceManager.unregisterColors.
	 */
	private List<Color> colors = new ArrayList<Color>();
	
	/* (non-Javadoc)
	 * @see com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeLabelProvider#initialize()
	 */
	public void initialize()
	{
		super.initialize();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element)
	{
		EnumObjectStatus objectStatus;
		Image nodeImage = null;
		
		if(element instanceof IETTreeNode)
		{

			IETTreeNode node = (IETTreeNode)element;
	
			// 1. generate node image from cached images
			// In case the node is busy, return busy image
	
			if (node.isBusy())
				return getCachedImage(ETSharedImageEnum.BUSY);
	
			// 2. check the node status
	
			nodeImage = super.getImage(element);
	
			// Busy nodes have already returned, so status only affects idle nodes; with no status
			// the inherited image stands.
			objectStatus = getStatus(element);
			if (objectStatus == null)
				return nodeImage;
			if (objectStatus.equals(EnumObjectStatus.INVALID))
			{
				// The base is the shared image for the node's element type, not the inherited
				// image, with the INVALID image laid over it.
				nodeImage = ETIconManager
						.decorateImage(getCachedImage(ETModelTypeUtils.toETSharedImageEnum(node.getElementType())),
								getCachedImage(ETSharedImageEnum.INVALID));
				
				// The decorated image is kept in the inherited images collection.
				images.add(nodeImage);
			}		
		}
		else if(element instanceof IETDatasourceNode)
		{
			IETDatasourceNode dstNode = (IETDatasourceNode)element;
			// Datasource nodes skip the busy and status checks; any other element type gets a null
			// image.
			nodeImage = ETDatasourceNodeUtils.getInstance().getNodeImage(dstNode);
		}
		return nodeImage;
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
	 */
	public Color getForeground(Object element)
	{
		EnumObjectStatus objectStatus;

		objectStatus = getStatus(element);
		
		if (objectStatus == null)
			return null;

		if (objectStatus.equals(EnumObjectStatus.INVALID))
		{
			Color errorClr = ETResourceManager.getColor(RGB_RED);
			colors.add(errorClr);
			return errorClr;
		}

		// Any status other than INVALID keeps the viewer's default foreground.
		return null;
	}

	/**
	 * Find the status field of a tree node if it is available
	 * 
	 * @param element An object from the tree
	 * 
	 * @return The status of the node, which may be null
	 */
	protected EnumObjectStatus getStatus(Object element)
	{
		if (element instanceof IETTreeNode)
		{
			IETTreeNode node = (IETTreeNode) element;
			// The instanceof test also rules out a null model element, and the checks below
			// likewise return null for data that is not an ObjectRoot or that has no status.
			if (node.getModelElement() instanceof IETModelElement)
			{
				IETModelElement modelElement = node.getModelElement();
				if (modelElement.getData() instanceof ObjectRoot)
				{
					ObjectRoot objectRoot = (ObjectRoot) modelElement.getData();
					if (objectRoot.getObjectStatus() != null)
					{
						return objectRoot.getObjectStatus();
					}
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
	 */
	public Color getBackground(Object element)
	{

		// No background is set for any element, so the viewer's default always applies.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeLabelProvider#dispose()
	 */
	public void dispose()
	{
		// Colors are unregistered before the superclass disposes.
		ETResourceManager.unregisterColors(colors);
		super.dispose();
	}
	
	
}
