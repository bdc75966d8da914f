package com.lanronia.dbobject.facilities.actions;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Tells which database actions each platform offers for each object type: Drop for the objects
 * that can be dropped, Extract for those whose DDL the catalog gives, Compile where the platform
 * compiles objects (Oracle and DB2).
 */
public final class ActionManager {

	public static final String DROP = "Drop"; //$NON-NLS-1$
	public static final String EXTRACT = "Extract"; //$NON-NLS-1$
	public static final String COMPILE = "Compile"; //$NON-NLS-1$

	private static final Set<EnumObjectType> DROPPABLE = EnumSet.of(EnumObjectType.TABLE, EnumObjectType.VIEW,
			EnumObjectType.PROCEDURE, EnumObjectType.FUNCTION, EnumObjectType.SEQUENCE, EnumObjectType.TRIGGER,
			EnumObjectType.INDEX);
	private static final Set<EnumObjectType> COMPILABLE = EnumSet.of(EnumObjectType.VIEW, EnumObjectType.PROCEDURE,
			EnumObjectType.FUNCTION, EnumObjectType.TRIGGER);
	private static final Set<EnumObjectType> POSTGRESQL_DDL = EnumSet.of(EnumObjectType.TABLE, EnumObjectType.VIEW,
			EnumObjectType.INDEX, EnumObjectType.PROCEDURE, EnumObjectType.FUNCTION, EnumObjectType.TRIGGER);
	private static final Set<EnumObjectType> MARIADB_DDL = EnumSet.of(EnumObjectType.TABLE, EnumObjectType.VIEW,
			EnumObjectType.SEQUENCE, EnumObjectType.PROCEDURE, EnumObjectType.FUNCTION, EnumObjectType.TRIGGER);

	private ActionManager() {
	}

	/**
	 * @return the actions objects of the type offer on the server's platform, or null when there
	 *         are none
	 */
	public static ActionMap getActionMap(ServerIdentifier server, EnumObjectType type) {
		EnumServerType platform = server.getServerType();
		Set<EnumObjectType> ddl = platform == EnumServerType.POSTGRESQL ? POSTGRESQL_DDL
				: platform == EnumServerType.MYSQL ? MARIADB_DDL : EnumSet.of(EnumObjectType.TABLE);
		boolean compiles = platform == EnumServerType.ORACLE || platform == EnumServerType.DB2
				|| platform == EnumServerType.DB2INSTANCE;
		List<Action> actions = new ArrayList<Action>();
		if (DROPPABLE.contains(type)) {
			actions.add(new Action(DROP, type));
		}
		if (ddl.contains(type)) {
			actions.add(new Action(EXTRACT, type));
		}
		if (compiles && COMPILABLE.contains(type)) {
			actions.add(new Action(COMPILE, type));
		}
		return actions.isEmpty() ? null : new ActionMap(actions);
	}

	/**
	 * @return the action of that name that objects of the type offer on the server's platform,
	 *         or null
	 */
	public static Action getAction(ServerIdentifier server, EnumObjectType type, String name) {
		ActionMap map = getActionMap(server, type);
		if (map != null) {
			for (Action action : map.getActions()) {
				if (action.getName().equals(name)) {
					return action;
				}
			}
		}
		return null;
	}
}
