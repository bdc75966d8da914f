package com.lanronia.talon.commons.utils;

import org.apache.commons.lang.StringUtils;

/**
 * String helpers.
 */
public final class ETStringUtils {

	/**
	 * Longest text, ellipsis included, that {@link #abbreviate(String)} leaves.
	 */
	private static final int MAX_LENGTH = 150;

	private ETStringUtils() {
	}

	/**
	 * @return the text, cut with "..." when it is longer than 150 characters.
	 */
	public static String abbreviate(String text) {
		return StringUtils.abbreviate(text, MAX_LENGTH);
	}
}
