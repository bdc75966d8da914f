package com.lanronia.talon.ui.icons;

/**
 * The shared images of the talon user interface and the files that hold them.
 */
public enum ETSharedImageEnum {
	BUSY("icons/busy.gif"), //$NON-NLS-1$
	CANCEL("icons/cancel.gif"), //$NON-NLS-1$
	CANCEL_ALL("icons/cancel_all.gif"), //$NON-NLS-1$
	CANCEL_ALL_DISABLED("icons/cancel_all_disabled.gif"), //$NON-NLS-1$
	CONNECT_DATASOURCE("icons/connect.gif"), //$NON-NLS-1$
	DISCONNECT_DATASOURCE("icons/disconnect.gif"), //$NON-NLS-1$
	DATASOURCE("icons/datasource_connected.gif"), //$NON-NLS-1$
	DATASOURCE_NOT_CONNECTED("icons/datasource.gif"), //$NON-NLS-1$
	DATASOURCE_GROUP("icons/datasource_group.gif"), //$NON-NLS-1$
	DATABASE("icons/database.gif"), //$NON-NLS-1$
	DATABASES("icons/databases.gif"), //$NON-NLS-1$
	FILTER("icons/filter.gif"), //$NON-NLS-1$
	FILTER_DISABLED("icons/filter_disabled.gif"), //$NON-NLS-1$
	INVALID("icons/invalid.gif"), //$NON-NLS-1$
	SHOW_OBJECT_OVERVIEW("icons/object_overview.gif"), //$NON-NLS-1$
	YELLOW_SPOT("icons/yellow_spot.gif"); //$NON-NLS-1$

	private final String imageFile;

	ETSharedImageEnum(String imageFile) {
		this.imageFile = imageFile;
	}

	/**
	 * @return the image file, relative to the plug-in.
	 */
	public String getImageFile() {
		return imageFile;
	}
}
