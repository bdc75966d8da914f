package com.lanronia.talon.commons.utils;

import java.lang.reflect.Array;

/**
 * Makes arrays whose type can be cast to the type of their elements.
 */
public final class ArrayFactory {

	private ArrayFactory() {
	}

	/**
	 * @return the elements in an array of the first element's class, or the array itself when it
	 *         is empty
	 */
	public static Object[] castable(Object[] elements) {
		return elements.length == 0 ? elements : castable(elements, elements[0].getClass());
	}

	/**
	 * @return the elements in an array of the given component type
	 */
	public static Object[] castable(Object[] elements, Class<?> componentType) {
		Object[] array = (Object[]) Array.newInstance(componentType, elements.length);
		System.arraycopy(elements, 0, array, 0, elements.length);
		return array;
	}
}
