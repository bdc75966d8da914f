package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * An action that cancels all pending or active node populations.
 * 
 */
public class ETCancelAllNodePopulationsAction extends Action implements ActionFactory.IWorkbenchAction
{
	/** The workbench window. */
	private IWorkbenchWindow window;

	/**
	 * Instantiates a new ET cancel all node populations action.
	 * 
	 * @param window the window
	 */
	public ETCancelAllNodePopulationsAction(IWorkbenchWindow window)
	{
		// The label and tooltip come from the message bundle. The definition id ties this action
		// to its command, so key bindings on that command reach run().
		super(ETMessages.ETCancelAllNodePopulationsAction_0);

		setActionDefinitionId("com.lanronia.talon.ui.commands.cancelAllNodePopulationsAction"); //$NON-NLS-1$
		setToolTipText(ETMessages.ETCancelAllNodePopulationsAction_1);

		setImageDescriptor(ETIconManager.getPluginImageDescriptor(ETTalonUIPlugin
				.getSharedImageInfo(ETSharedImageEnum.CANCEL_ALL).getImageFile()));
		setDisabledImageDescriptor(ETIconManager.getPluginImageDescriptor(ETTalonUIPlugin
				.getSharedImageInfo(ETSharedImageEnum.CANCEL_ALL_DISABLED).getImageFile()));

		this.window = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose()
	{
		// A repeated call returns here. Dispose only drops the window reference.
		if (window == null) return;

		window = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run()
	{
		// Cancels every job in this family, whether waiting or running. ETCancelNodePopulationMenu
		// looks up running jobs with the same family.
		Job.getJobManager().cancel(ETTreeNode.NODE_POPULATION_JOB);
	}
}
