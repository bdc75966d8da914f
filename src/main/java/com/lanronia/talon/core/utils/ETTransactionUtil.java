package com.lanronia.talon.core.utils;

/**
 * Runs units of datasource work.
 */
public final class ETTransactionUtil {

	private ETTransactionUtil() {
	}

	/**
	 * Runs the work on the calling thread and returns when it has ended.
	 */
	public static void execTransaction(Runnable work) {
		work.run();
	}
}
