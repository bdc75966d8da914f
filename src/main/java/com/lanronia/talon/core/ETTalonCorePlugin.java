package com.lanronia.talon.core;

/**
 * The talon core services. They live inside the datasource explorer bundle, whose
 * activator is the only one, so this is a plain singleton rather than a bundle activator.
 */
public final class ETTalonCorePlugin {

	private static final ETTalonCorePlugin plugin = new ETTalonCorePlugin();

	private ETTalonCorePlugin() {
	}

	/**
	 * Get the default instance of the core plug-in.
	 */
	public static ETTalonCorePlugin getDefault() {
		return plugin;
	}
}
