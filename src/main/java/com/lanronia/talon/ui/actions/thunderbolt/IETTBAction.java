package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbobject.facilities.actions.Action;

/**
 * Carries out a database action on the selected objects. Implementations have a public
 * constructor without arguments: they are made by their class name.
 */
public interface IETTBAction {

	public void initialize(Action action, IETActionSelection selection);

	/**
	 * Runs the action; called on the UI thread.
	 */
	public void run();

	/**
	 * @return true if the action changes the objects' parent, which is then refreshed
	 */
	public boolean affectsParent();
}
