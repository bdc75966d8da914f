package com.lanronia.talon.core.thunderbolt;

/**
 * The outcome of a database action.
 */
public interface IActionResultStatus {

	/**
	 * @return true if the action succeeded.
	 */
	public boolean isOK();
}
