package com.lanronia.talon.ui.support;

import java.util.List;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Shared colours, counted by use.
 */
public final class ETResourceManager {

	private ETResourceManager() {
	}

	/**
	 * @return the colour, counted until {@link #unregisterColors(List)} releases it.
	 */
	public static Color getColor(RGB rgb) {
		return JFaceResources.getResources().createColor(ColorDescriptor.createFrom(rgb));
	}

	/**
	 * Releases one use of each colour of the list.
	 */
	public static void unregisterColors(List<Color> colors) {
		for (Color color : colors) {
			JFaceResources.getResources().destroyColor(ColorDescriptor.createFrom(color.getRGB()));
		}
	}
}
