/*
 * Runs one compile statement per object on the datasource's connection and picks the statement by
 * server type; the base class calls perform for each object on the job's thread and gathers the
 * failures.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Compiles the selected objects: ALTER ... COMPILE on Oracle, revalidation on DB2.
 */
public class ETCompileAction extends ETTBAction {

	/**
	 * Takes the object's type, schema and name as its three parameters, bound in that order in
	 * perform.
	 */
	private static final String DB2_REVALIDATE = "CALL SYSPROC.ADMIN_REVALIDATE_DB_OBJECTS(?, ?, ?)"; //$NON-NLS-1$

	/**
	 * Returning true makes the objects' parent get refreshed once the compile is done.
	 */
	public boolean affectsParent() {
		return true;
	}

	protected void perform(ObjectRoot object) throws SQLException {
		Connection connection = selection.getContentProvider().getConnection();
		ObjectIdentifier id = object.getObjectIdentifier();
		if (selection.getContentProvider().getNativeDatasource().getServerType() == EnumServerType.ORACLE) {
			try (Statement statement = connection.createStatement()) {
				statement.execute("ALTER " + id.getType_().getName() + ' ' + getQualifiedName(id, id.getName()) + " COMPILE"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			try (CallableStatement revalidate = connection.prepareCall(DB2_REVALIDATE)) {
				revalidate.setString(1, id.getType_().getName());
				revalidate.setString(2, id.getSchema());
				revalidate.setString(3, id.getName());
				revalidate.execute();
			}
		}
	}
}
