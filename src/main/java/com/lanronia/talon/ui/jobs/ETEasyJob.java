package com.lanronia.talon.ui.jobs;

import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A job that runs {@link #performAction(IProgressMonitor)} for a parent object and belongs to a
 * family. Cancelling it calls {@link #onActionCancelled()}.
 */
public abstract class ETEasyJob extends Job {

	private final Object parent;
	private final Object family;
	private final Object data;

	public ETEasyJob(String name, Object parent, Object family, Object data) {
		super(name);
		this.parent = parent;
		this.family = family;
		this.data = data;
	}

	/**
	 * @return the object the job works for.
	 */
	public Object getParent() {
		return parent;
	}

	public Object getData() {
		return data;
	}

	/**
	 * The job's work; the monitor tells whether it was cancelled.
	 */
	public abstract void performAction(IProgressMonitor monitor) throws Exception;

	/**
	 * Called when the job is cancelled while it runs.
	 */
	public void onActionCancelled() {
	}

	protected IStatus run(IProgressMonitor monitor) {
		try {
			performAction(monitor);
		} catch (Exception e) {
			return new Status(IStatus.ERROR, ETDatasourceExplorerPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
		}
		return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
	}

	protected void canceling() {
		onActionCancelled();
	}

	public boolean belongsTo(Object jobFamily) {
		return family != null && family.equals(jobFamily);
	}
}
