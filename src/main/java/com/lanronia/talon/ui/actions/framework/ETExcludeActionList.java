package com.lanronia.talon.ui.actions.framework;

/**
 * The exclusion list of the product: it excludes no database action.
 */
public final class ETExcludeActionList implements IETExcludeActionList {

	private static final ETExcludeActionList instance = new ETExcludeActionList();

	private ETExcludeActionList() {
	}

	public static IETExcludeActionList getInstance() {
		return instance;
	}

	public boolean contains(String actionName) {
		return false;
	}
}
