package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.talon.core.thunderbolt.IActionResultStatus;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Hears how the job of a database action ends: succeeded (OK), failed (ERROR), or done with
 * remarks (INFO or WARNING). A cancelled job is not reported.
 */
public abstract class ETActionResultJobChangeListener extends JobChangeAdapter {

	/**
	 * Registers the listener on the job.
	 */
	public ETActionResultJobChangeListener(Job job) {
		job.addJobChangeListener(this);
	}

	public void done(IJobChangeEvent event) {
		IStatus result = event.getResult();
		IActionResultStatus status = result::isOK;
		switch (result.getSeverity()) {
		case IStatus.OK:
			handleActionSuccess(status);
			break;
		case IStatus.ERROR:
			handleActionFail(status);
			break;
		case IStatus.CANCEL:
			break;
		default:
			handleOK(status);
		}
	}

	protected abstract void handleActionSuccess(IActionResultStatus status);

	protected abstract void handleActionFail(IActionResultStatus status);

	protected abstract void handleOK(IActionResultStatus status);
}
