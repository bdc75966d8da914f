package com.lanronia.talon.core.support.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Translates explorer element types into database object types.
 */
public final class ETTypeTranslator {

	private ETTypeTranslator() {
	}

	/**
	 * @return the database object type of the same name
	 * @throws ETRuntimeException if the element type stands for no database object
	 */
	public static EnumObjectType toEnumObjectType(ETElementTypeEnum elementType) {
		EnumObjectType type = elementType == null ? null : EnumObjectType.getByName(elementType.getName());
		if (type == null) {
			throw new ETRuntimeException("No database object type for " + elementType); //$NON-NLS-1$
		}
		return type;
	}
}
