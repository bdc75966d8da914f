package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.talon.core.support.ETAssert;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Maintains a menu for cancelling all node populations or a single running node population job.
 */
public class ETCancelNodePopulationMenu extends CompoundContributionItem
{
	/** The workbench window. */
	private IWorkbenchWindow workbenchWindow;

	/** The cancel node population action. */
	private final IAction cancelNodePopulationAction;

	/**
	 * Cache of cancel actions, keyed by job identity.
	 */
	private final Map actions = new IdentityHashMap();

	/**
	 * The constructor.
	 * 
	 * @param window the window
	 * @param id the id
	 */
	public ETCancelNodePopulationMenu(IWorkbenchWindow window, String id)
	{
		// The factory passes a null id.
		super(id);
		ETAssert.isNotNull(window);

		workbenchWindow = window;
		cancelNodePopulationAction = new ETCancelAllNodePopulationsAction(window);

		registerListeners();
		((WorkbenchWindow)window).addSubmenu(WorkbenchWindow.NEW_WIZARD_SUBMENU);
	}

	/**
	 * Adds the items.
	 * 
	 * @param list the list
	 */
	protected void addItems(List list)
	{
		// Cancel-all always comes first, then a separator, then one entry per running job. The
		// separator is added even when no job is running.
		list.add(new ActionContributionItem(getCancelNodePopulationAction()));
		list.add(new Separator());
		addShortcuts(list);
	}

	/**
	 * Adds the shortcuts.
	 * 
	 * @param list the list
	 * @return true, if successful
	 */
	protected boolean addShortcuts(List list)
	{
		boolean added = false;
		// One cancel entry for each running node population job.

		Job[] appJobs = Job.getJobManager().find(ETTreeNode.NODE_POPULATION_JOB);
		// Same family as ETCancelAllNodePopulationsAction, so the per-job entries list
		// exactly what cancel-all would stop.
		if (appJobs != null)
		{
			// The actions of jobs that have ended leave the cache.
			actions.keySet().retainAll(Arrays.asList(appJobs));
			for (int i = 0; i < appJobs.length; i++)
			{
				IAction action = getAction(appJobs[i]);
				if (action != null)
				{
					list.add(new ActionContributionItem(action));
					added = true;
				}
			}
		}
		return added;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.actions.CompoundContributionItem#dispose()
	 */
	public void dispose()
	{
		// A second call returns early, so super.dispose and unregisterListeners run once.
		if (workbenchWindow == null) return;

		super.dispose();

		unregisterListeners();
		workbenchWindow = null;
	}

	/**
	 * Registers the listeners.
	 */
	private void registerListeners()
	{
	}

	/**
	 * Unregisters the listeners.
	 */
	private void unregisterListeners()
	{
	}

	/**
	 * Gets the action.
	 * 
	 * @param job the job
	 * @return the action
	 */
	private IAction getAction(Job job)
	{
		// The map is keyed by identity, so each Job object keeps a single action across menu
		// rebuilds, even when two jobs compare equal.
		IAction action = (IAction) actions.get(job);

		if (action == null && job != null)
		{
			action = new ETCancelNodePopulationAction(workbenchWindow, job);
			// The new action will be used again, so cache it.
			actions.put(job, action);
		}
		return action;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
	 */
	protected IContributionItem[] getContributionItems()
	{
		ArrayList list = new ArrayList();

		boolean enable = false;

		// Without an active page that has a perspective, only a disabled placeholder entry is
		// shown.
		if (workbenchWindow != null && workbenchWindow.getActivePage() != null
				&& workbenchWindow.getActivePage().getPerspective() != null)
		{
			enable = true;
		}

		if (enable)
		{
			addItems(list);
		} else
		{
			String text = ETMessages.ETCancelNodePopulationMenu_0;
			Action dummyAction = new Action(text)
			{
			};
			dummyAction.setEnabled(false);
			list.add(new ActionContributionItem(dummyAction));
		}

		// A presized typed array is passed so the result can be cast to IContributionItem[].
		return (IContributionItem[]) list.toArray(new IContributionItem[list.size()]);
	}

	/**
	 * Gets the workbench window.
	 * 
	 * @return the workbench window
	 */
	protected IWorkbenchWindow getWindow()
	{
		return workbenchWindow;
	}

	/**
	 * @return Returns the cancelNodePopulationAction.
	 */
	protected IAction getCancelNodePopulationAction()
	{
		return cancelNodePopulationAction;
	}
}
