package com.lanronia.talon.ui.actions.framework;

import com.lanronia.dbobject.facilities.actions.ActionManager;

import java.util.Map;

import org.eclipse.ui.ISharedImages;

/**
 * The images of the database actions, as ids of the workbench's shared images.
 */
public final class ETActionImageMap {

	private static final ETActionImageMap instance = new ETActionImageMap();

	private final Map<String, String> images = Map.of(ActionManager.DROP, ISharedImages.IMG_TOOL_DELETE);

	private ETActionImageMap() {
	}

	public static ETActionImageMap getInstance() {
		return instance;
	}

	/**
	 * @return the id of the action's image, or null when it has none
	 */
	public String getImageID(String actionName) {
		return images.get(actionName);
	}
}
