package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.util.Map;

/**
 * Names the classes that carry out the database actions in the user interface.
 */
public final class ETActionFactory {

	public static final String EXTRACT_TO_PROJECT = "Extract to Project"; //$NON-NLS-1$

	private static final Map<String, String> DELEGATES = Map.of(ActionManager.DROP, ETDropAction.class.getName(),
			ActionManager.EXTRACT, ETExtractAction.class.getName(), EXTRACT_TO_PROJECT,
			ETExtractToProjectAction.class.getName(), ActionManager.COMPILE, ETCompileAction.class.getName());

	private ETActionFactory() {
	}

	/**
	 * @return action name to the class name of its {@link IETTBAction}; the same for every server
	 *         and type, as the classes work out each platform's SQL
	 */
	public static Map<String, String> getActionUIMap(ServerIdentifier server, EnumObjectType type) {
		return DELEGATES;
	}
}
