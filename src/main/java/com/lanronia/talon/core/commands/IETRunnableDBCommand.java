package com.lanronia.talon.core.commands;

/**
 * A datasource command that runs on its own thread.
 */
public interface IETRunnableDBCommand extends IETDBCommand, Runnable {

	public void cancel();

	/**
	 * Blocks until the command has ended.
	 */
	public void waitForTerminate();

	public boolean isRunning();
}
