package com.lanronia.talon.ui.icons;

import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The images of the plug-in: shared images are kept in the plug-in's image registry; decorated
 * images belong to whoever asked for them.
 */
public final class ETIconManager {

	private ETIconManager() {
	}

	/**
	 * @return the descriptor of an image file of the plug-in, or null if there is none.
	 */
	public static ImageDescriptor getPluginImageDescriptor(String imageFile) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(ETDatasourceExplorerPlugin.PLUGIN_ID, imageFile);
	}

	public static ImageDescriptor getSharedCachedImageDescriptor(ETSharedImageEnum image) {
		getSharedCachedImage(image);
		return getRegistry().getDescriptor(image.name());
	}

	/**
	 * @return the descriptor of the workbench's shared image of that id (an ISharedImages
	 *         constant), or null if there is none.
	 */
	public static ImageDescriptor getSharedCachedImageDescriptor(String imageId) {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(imageId);
	}

	/**
	 * @return the shared image, or null for no image.
	 */
	public static Image getSharedCachedImage(ETSharedImageEnum image) {
		if (image == null) {
			return null;
		}
		ImageRegistry registry = getRegistry();
		if (registry.getDescriptor(image.name()) == null) {
			registry.put(image.name(), getPluginImageDescriptor(image.getImageFile()));
		}
		return registry.get(image.name());
	}

	private static ImageRegistry getRegistry() {
		return ETDatasourceExplorerPlugin.getDefault().getImageRegistry();
	}

	/**
	 * @return a new image: the base image, or the workbench's folder image when there is none, with
	 *         the overlay at its bottom left.
	 */
	public static Image decorateImage(Image base, Image overlay) {
		return new DecorationOverlayIcon(base != null ? base
				: PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER), ImageDescriptor.createFromImage(overlay), IDecoration.BOTTOM_LEFT)
				.createImage();
	}

	/**
	 * Disposes the images of the list that are not shared.
	 */
	public static void unregisterImages(List<Image> images) {
		for (Image image : images) {
			if (image != null && !image.isDisposed() && !isShared(image)) {
				image.dispose();
			}
		}
	}

	private static boolean isShared(Image image) {
		for (ETSharedImageEnum shared : ETSharedImageEnum.values()) {
			if (getRegistry().get(shared.name()) == image) {
				return true;
			}
		}
		return false;
	}
}
