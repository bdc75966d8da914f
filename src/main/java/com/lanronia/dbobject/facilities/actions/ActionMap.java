package com.lanronia.dbobject.facilities.actions;

import java.util.Collection;

/**
 * The actions that objects of one type offer on one platform.
 */
public class ActionMap {

	private final Collection<Action> actions;

	ActionMap(Collection<Action> actions) {
		this.actions = actions;
	}

	/**
	 * @return the actions, in menu order
	 */
	public Collection<Action> getActions() {
		return actions;
	}
}
