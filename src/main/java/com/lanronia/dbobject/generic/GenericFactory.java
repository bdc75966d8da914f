package com.lanronia.dbobject.generic;

/**
 * Creates the generic model elements.
 */
public class GenericFactory {

	/**
	 * The factory instance.
	 */
	public static final GenericFactory eINSTANCE = new GenericFactory();

	/**
	 * @return a new, empty object identifier
	 */
	public ObjectIdentifier createObjectIdentifier() {
		return new ObjectIdentifier();
	}
}
