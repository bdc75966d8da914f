package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.talon.core.support.ETAssert;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action for cancelling node population from the cancellation button in the workbench.
 */
public class ETCancelNodePopulationAction extends Action implements ActionFactory.IWorkbenchAction
{
	/** The workbench window. */
	private IWorkbenchWindow workbenchWindow;

	/** The job. */
	private Job job;

	/**
	 * Construct the action.
	 * 
	 * @param window the window
	 * @param job the job to cancel
	 */
	public ETCancelNodePopulationAction(IWorkbenchWindow window, Job job)
	{
		super(ETMessages.ETCancelNodePopulationAction_0);
		// A null job is rejected here, before job.getName() below would dereference it.
		ETAssert.isNotNull(job);

		// The entry shows the job's own name, replacing the generic label passed to super.
		setText(job.getName());
		setActionDefinitionId("com.lanronia.talon.ui.commands.cancelNodePopulationAction"); //$NON-NLS-1$
		setToolTipText(ETMessages.ETCancelNodePopulationAction_1);
		setImageDescriptor(ETIconManager.getPluginImageDescriptor(ETTalonUIPlugin
				.getSharedImageInfo(ETSharedImageEnum.YELLOW_SPOT).getImageFile()));

		workbenchWindow = window;
		this.job = job;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose()
	{
		// A repeated call returns here. The job reference is kept, so run() still works after
		// dispose.
		if (workbenchWindow == null) return;

		workbenchWindow = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run()
	{
		// cancel() only asks the job to stop. A running job ends when it next checks its progress
		// monitor.
		if (job != null) job.cancel();
	}
}
