package com.lanronia.talon.notifier.util;

import com.lanronia.talon.ui.icons.ETIconManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;

/**
 * The images of the notifications.
 */
public final class OwlUI {

	/**
	 * The product's image.
	 */
	public static final ImageDescriptor EMBT = ETIconManager.getPluginImageDescriptor("icons/datasource.gif"); //$NON-NLS-1$

	private OwlUI() {
	}

	/**
	 * @return the image, owned by the resource manager.
	 */
	public static Image getImage(ResourceManager manager, ImageDescriptor image) {
		return manager.createImage(image);
	}
}
