package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.dbconnection.QuoteName;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * This is a utility class used to generate object names and qualified object names using
 * the quoting rules of the current database.
 * 
 */
public final class ETObjectNameGenerator {
	/**
	 * Generates a period separated string using the given elements, each quoted by the given QuoteName.
	 * Null and empty elements are skipped.
	 * @param quoteName The QuoteName object to use when generating the qualified name
	 * @param elements The elements to combine into one fully qualified name
	 * @return The period separated string
	 */
	public static String generatedPeriodSeparatedString(QuoteName quoteName, String... elements)
	{
		StringBuilder objectName = new StringBuilder();
		
		// A null quoteName or a null elements array yields an empty string rather than an
		// exception.
		if (elements != null && quoteName != null) {
			for (String name : elements) {
				if (name != null && name.length() > 0) {
					objectName.append(quoteName.quote(name));
					// Every kept element is followed by a period, and the last one is stripped
					// below. With a quote that leaves names unchanged, ("HR", null, "EMP") gives
					// HR.EMP.
					objectName.append('.');
				}
			}
		}
		
		// The result is empty when every element was null or empty.
		if (objectName.length() < 1) {
			return "";
		}
		
		//strip off the trailing period
		return objectName.substring(0, objectName.length() - 1).toString();
	}

	/**
	 * Generates a fully-qualified name (schema and name) for an object identifier.
	 * @param objectIdentifier The object identifier information to base the generated name on
	 * @param quoteName The QuoteName object retrieved from a DBConnection
	 * @return The fully-qualified name of the OI augmented with quotes if necessary
	 */
	public static String generateFullObjectName(ObjectIdentifier objectIdentifier, QuoteName quoteName) {
		if (objectIdentifier == null) {
			return "";
		}
		
		// The schema comes first, then the name. A null or empty schema yields just the quoted
		// name.
		return generatedPeriodSeparatedString(quoteName, objectIdentifier.getSchema(), objectIdentifier.getName());
	}
	
	/**
	 * Hidden default constructor to prevent instantiation.
	 */
	private ETObjectNameGenerator() {
	}
}
