package com.lanronia.talon.ui.actions.framework;

/**
 * The database actions that are kept out of the explorer's menus.
 */
public interface IETExcludeActionList {

	/**
	 * @return true if the action of that name is excluded
	 */
	public boolean contains(String actionName);
}
