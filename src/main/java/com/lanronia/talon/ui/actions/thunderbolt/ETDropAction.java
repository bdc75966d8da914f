/*
 * Asks for confirmation on the UI thread, then lets the base class connect and schedule the job;
 * in the job each object gets its own DROP statement, built for the server type. A declined
 * confirmation neither connects nor schedules anything.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.QuoteNameFactory;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

/**
 * Drops the selected objects from the database, once the user confirms.
 */
public class ETDropAction extends ETTBAction {

	/**
	 * Finds the routine whose name, an underscore and its oid equal the object's specific name, so
	 * "add_16384" matches proname "add" with oid 16384; the cast to regprocedure gives the name
	 * with its argument types.
	 */
	private static final String PG_SIGNATURE = "select cast(oid as regprocedure) from pg_proc where proname || '_' || oid = ?"; //$NON-NLS-1$

	public boolean affectsParent() {
		return true;
	}

	public void run() {
		Collection<ObjectRoot> objects = selection.getObjectRoots();
		// With one object the question names that object; with several it gives their count and
		// type.
		String question = objects.size() == 1
				? NLS.bind(ETMessages.ETDropAction_1, selection.getElementType().getName(), objects.iterator().next().getName())
				: NLS.bind(ETMessages.ETDropAction_2, objects.size(), selection.getElementType().getName());
		if (MessageDialog.openConfirm(ETWorkbenchUtil.getActiveWorkbenchShell(), ETMessages.ETDropAction_0, question)) {
			super.run();
		}
	}

	protected void perform(ObjectRoot object) throws SQLException {
		Connection connection = selection.getContentProvider().getConnection();
		try (Statement statement = connection.createStatement()) {
			// Each object runs on its own statement, which is closed afterwards; a failure is
			// collected by the base class, and the other objects are still dropped.
			statement.execute(getDropStatement(connection, object.getObjectIdentifier()));
		}
	}

	/**
	 * @return DROP type name; PostgreSQL triggers and MariaDB indexes name their table, PostgreSQL
	 *         routines their argument types
	 */
	private String getDropStatement(Connection connection, ObjectIdentifier id) throws SQLException {
		EnumServerType platform = selection.getContentProvider().getNativeDatasource().getServerType();
		EnumObjectType type = id.getType_();
		if ((platform == EnumServerType.POSTGRESQL && type == EnumObjectType.TRIGGER)
				|| (platform == EnumServerType.MYSQL && type == EnumObjectType.INDEX)) {
			// Only the object's own name is quoted here, while the table after ON carries the
			// qualifier, as in DROP TRIGGER t1 ON public.orders, each part quoted by the
			// datasource's rules.
			return "DROP " + type.getName() + ' ' //$NON-NLS-1$
					+ QuoteNameFactory.create(selection.getContentProvider().getNativeDatasource()).quote(id.getName())
					+ " ON " + getQualifiedName(id, id.getParent().getName()); //$NON-NLS-1$
		}
		String name = getQualifiedName(id, id.getName());
		if (platform == EnumServerType.POSTGRESQL && (type == EnumObjectType.PROCEDURE || type == EnumObjectType.FUNCTION)) {
			try (PreparedStatement signature = connection.prepareStatement(PG_SIGNATURE)) {
				signature.setString(1, id.getSpecific());
				try (ResultSet rs = signature.executeQuery()) {
					// With no matching row the qualified name stays, and the statement drops the
					// routine without argument types.
					name = rs.next() ? rs.getString(1) : name;
				}
			}
		}
		return "DROP " + type.getName() + ' ' + name; //$NON-NLS-1$
	}
}
