package com.lanronia.talon.ui;

import com.lanronia.talon.ui.icons.ETSharedImageEnum;

/**
 * The talon user interface services. They live inside the datasource explorer bundle, whose
 * activator is the only one, so this is no bundle activator.
 */
public final class ETTalonUIPlugin {

	private ETTalonUIPlugin() {
	}

	/**
	 * @return the information of a shared image: the enumeration holds its image file.
	 */
	public static ETSharedImageEnum getSharedImageInfo(ETSharedImageEnum image) {
		return image;
	}
}
