package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.QuoteName;
import com.lanronia.dbconnection.QuoteNameFactory;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * Base of the database actions: runs the action on each selected object in a job, which ends
 * with an error listing the objects the action failed on.
 */
public abstract class ETTBAction implements IETTBAction {

	protected Action action;
	protected IETActionSelection selection;

	public void initialize(Action action, IETActionSelection selection) {
		this.action = action;
		this.selection = selection;
	}

	public boolean affectsParent() {
		return false;
	}

	/**
	 * Connects the datasource when it is not connected, then schedules the job.
	 * 
	 * @throws com.lanronia.dbconnection.ConnectionRuntimeException when it cannot connect
	 */
	public void run() {
		if (!selection.getContentProvider().isConnected()) {
			selection.getContentProvider().connect();
		}
		Job job = Job.create(NLS.bind(ETMessages.ETTBAction_0, action.getName()), this::performOnObjects);
		selection.registerJobListener(job);
		job.schedule();
	}

	private IStatus performOnObjects(IProgressMonitor monitor) {
		MultiStatus status = new MultiStatus(ETDatasourceExplorerPlugin.PLUGIN_ID, 0,
				NLS.bind(ETMessages.ETTBAction_1, action.getName()), null);
		for (ObjectRoot object : selection.getObjectRoots()) {
			try {
				perform(object);
			} catch (Exception e) {
				status.add(new Status(IStatus.ERROR, ETDatasourceExplorerPlugin.PLUGIN_ID,
						NLS.bind(ETMessages.ETTBAction_2, object.getName(), e.getLocalizedMessage()), e));
			}
		}
		return status;
	}

	/**
	 * Runs the action on one object, on the job's thread.
	 */
	protected abstract void perform(ObjectRoot object) throws Exception;

	/**
	 * @return the name, quoted by the database's rules, qualified by the object's schema (its
	 *         database on MySQL and MariaDB)
	 */
	protected String getQualifiedName(ObjectIdentifier id, String name) {
		ServerIdentifier server = selection.getContentProvider().getNativeDatasource();
		QuoteName quoteName = QuoteNameFactory.create(server);
		String qualifier = server.getServerType() == EnumServerType.MYSQL ? id.getCatalog() : id.getSchema();
		return (qualifier == null ? "" : quoteName.quote(qualifier) + '.') + quoteName.quote(name); //$NON-NLS-1$
	}
}
