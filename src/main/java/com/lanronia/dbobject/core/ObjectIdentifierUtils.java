package com.lanronia.dbobject.core;

import com.lanronia.dbobject.generic.ObjectIdentifier;

import java.util.StringJoiner;

/**
 * Helpers for object identifiers.
 */
public class ObjectIdentifierUtils {

	private ObjectIdentifierUtils() {
	}

	/**
	 * @param id an object identifier
	 * @return the non-empty schema and parent name joined by dots, e.g. "hr.pkg" for a package
	 *         procedure, "hr" for a table
	 */
	public static String getObjectQualification(ObjectIdentifier id) {
		StringJoiner qualification = new StringJoiner("."); //$NON-NLS-1$
		if (id.getSchema() != null && !id.getSchema().isEmpty()) {
			qualification.add(id.getSchema());
		}
		if (id.getParent() != null && id.getParent().getName() != null && !id.getParent().getName().isEmpty()) {
			qualification.add(id.getParent().getName());
		}
		return qualification.toString();
	}
}
