package com.lanronia.dbobject.facilities.actions;

import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectRoot;

/**
 * A database action that objects of one type offer, such as Drop or Extract.
 */
public class Action {

	private final String name;
	private final EnumObjectType type;

	Action(String name, EnumObjectType type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * @return the name of the action, e.g. {@link ActionManager#DROP}
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the key of the action's display text in the explorer's action messages: its name
	 */
	public String getDisplay() {
		return name;
	}

	/**
	 * @return true if the action can act on the object, that is on an object of its type
	 */
	public boolean canDoAction(ObjectRoot object) {
		return object.getObjectIdentifier().getType_() == type;
	}
}
