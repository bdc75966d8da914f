package com.lanronia.talon.core.commands;

/**
 * A command that works on a datasource.
 */
public interface IETDBCommand extends IETCommand {

	/**
	 * Whether cached content is read again when the "force.refresh" property is not given.
	 */
	public static final String FORCE_REFRESH_DEFAULT = "false"; //$NON-NLS-1$

	/**
	 * Stops the database work under way, if any.
	 */
	public void onCancel();
}
