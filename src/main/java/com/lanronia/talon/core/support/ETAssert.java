package com.lanronia.talon.core.support;

/**
 * Argument checks.
 */
public final class ETAssert {

	private ETAssert() {
	}

	/**
	 * @throws IllegalArgumentException if the object is null
	 */
	public static void isNotNull(Object object) {
		if (object == null) {
			throw new IllegalArgumentException("null argument"); //$NON-NLS-1$
		}
	}
}
