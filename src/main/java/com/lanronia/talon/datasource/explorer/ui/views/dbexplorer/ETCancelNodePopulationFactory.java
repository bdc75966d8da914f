/*
 * Builds the workbench action for cancelling node populations. The result is a drop-down whose
 * main button cancels every population job and whose menu lists one cancel entry per running job,
 * and it carries the factory's id.
 */
package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * A factory to enable cancelling node populations.
 */
public class ETCancelNodePopulationFactory extends ActionFactory
{
	/**
	 * The constructor.
	 * 
	 * @param actionId the action id
	 */
	public ETCancelNodePopulationFactory(String actionId)
	{
		super(actionId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.actions.ActionFactory#create(org.eclipse.ui.IWorkbenchWindow)
	 */
	public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
	{
		if (window == null)
		{
			// A null window is rejected before any action or menu is built for it.
			throw new IllegalArgumentException();
		}

		ActionFactory.IWorkbenchAction innerAction = new ETCancelAllNodePopulationsAction(window);
		ETCancelNodePopulationMenu cancelNodePopulationMenu = new ETCancelNodePopulationMenu(window, null);

		ActionFactory.IWorkbenchAction action = new ETCancelDropDownAction(window, innerAction, cancelNodePopulationMenu);

		action.setId(this.getId());

		return action;
	}
}
