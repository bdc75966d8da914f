package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Toolbar button with a drop-down: a click runs the inner action (cancel all node populations),
 * the drop-down shows the menu of the running populations.
 */
public class ETCancelDropDownAction extends Action implements ActionFactory.IWorkbenchAction {

	private final ActionFactory.IWorkbenchAction innerAction;
	private final IContributionItem menu;
	private MenuManager menuManager;
	private boolean disposed;

	/**
	 * @param window the workbench window
	 * @param innerAction the action a click runs, whose tooltip and images the button takes
	 * @param menu the items of the drop-down, filled each time it opens
	 */
	public ETCancelDropDownAction(IWorkbenchWindow window, ActionFactory.IWorkbenchAction innerAction,
			IContributionItem menu) {
		super(ETMessages.ETCancelDropDownAction_0, IAction.AS_DROP_DOWN_MENU);
		if (window == null) {
			throw new IllegalArgumentException();
		}
		this.innerAction = innerAction;
		this.menu = menu;
		setToolTipText(innerAction.getToolTipText());
		setImageDescriptor(innerAction.getImageDescriptor());
		setDisabledImageDescriptor(innerAction.getDisabledImageDescriptor());
		setMenuCreator(new IMenuCreator() {
			public Menu getMenu(Control parent) {
				if (menuManager == null) {
					menuManager = new MenuManager();
					menuManager.add(ETCancelDropDownAction.this.menu);
				}
				return menuManager.createContextMenu(parent);
			}

			public Menu getMenu(Menu parent) {
				return null;
			}

			public void dispose() {
				if (menuManager != null) {
					menuManager.dispose();
					menuManager = null;
				}
			}
		});
	}

	public void run() {
		if (!disposed) {
			innerAction.run();
		}
	}

	public void dispose() {
		if (!disposed) {
			disposed = true;
			innerAction.dispose();
			getMenuCreator().dispose();
			menu.dispose();
		}
	}
}
