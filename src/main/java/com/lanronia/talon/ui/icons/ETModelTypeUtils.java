package com.lanronia.talon.ui.icons;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;

/**
 * Maps the explorer's element types to their shared images.
 */
public final class ETModelTypeUtils {

	private ETModelTypeUtils() {
	}

	/**
	 * @return the element type's image, or null when it has none of its own.
	 */
	public static ETSharedImageEnum toETSharedImageEnum(ETElementTypeEnum elementType) {
		if (elementType == null) {
			return null;
		}
		switch (elementType) {
		case DATASOURCEGROUP:
			return ETSharedImageEnum.DATASOURCE_GROUP;
		case DATASOURCE:
			return ETSharedImageEnum.DATASOURCE_NOT_CONNECTED;
		case DATABASE:
			return ETSharedImageEnum.DATABASE;
		default:
			return null;
		}
	}
}
