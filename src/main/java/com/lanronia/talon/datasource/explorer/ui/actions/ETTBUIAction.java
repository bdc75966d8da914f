/*
 * Wraps a facilities action as a JFace Action for the explorer, with a label localized through the
 * ETMessages bundle when a key matches and an icon looked up by the action's name. On run, the
 * class named by delegateName is created reflectively, given the wrapped action and the explorer's
 * current compatible selection, and run. A connection failure during that run shows an error
 * dialog posted to the UI thread.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.ui.actions.framework.ETActionImageMap;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.IETTBAction;
import com.lanronia.talon.ui.icons.ETIconManager;

import java.lang.reflect.Constructor;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;

public class ETTBUIAction extends Action {

	private static Log log = ETLogFactory.getLog(
			ETDatasourceExplorerPlugin.getDefault(), ETTBUIAction.class);

	private static final ResourceBundle BUNDLE = ResourceBundle
			.getBundle(ETMessages.class.getName());

	/**
	 * Supplies the name, display text, image key and canDoAction test; the delegate receives it on
	 * each run.
	 */
	private com.lanronia.dbobject.facilities.actions.Action tbAction;
	/**
	 * Fully qualified name of a class with a public no-argument constructor that implements
	 * IETTBAction; it is loaded again on every run.
	 */
	protected String delegateName;

	private String displayName;

	private IViewPart view;

	public ETTBUIAction() {
		super();
	}

	public ETTBUIAction(com.lanronia.dbobject.facilities.actions.Action tbAction,
			String delegateName, IViewPart view) {
		this(tbAction, getLocalizedDisplayName(tbAction), delegateName, view);
	}

	/**
	 * The display string is used as the bundle key; when lookup fails for any reason the raw
	 * display string is kept, so an untranslated action still gets a label.
	 */
	private static String getLocalizedDisplayName(
			com.lanronia.dbobject.facilities.actions.Action tbAction) {
		String displayName = tbAction.getDisplay();
		try {
			displayName = BUNDLE.getString(tbAction.getDisplay());
		} catch (Exception exp) {
			// do nothing
		}
		return displayName;
	}

	public ETTBUIAction(com.lanronia.dbobject.facilities.actions.Action tbAction,
			String displayName, String delegateName, IViewPart view) {
		// The action name becomes the initial text, which initialize then replaces with the
		// display name, or with the raw display string when that is empty.
		super(tbAction.getName());

		// validate parameters
		Assert.isNotNull(delegateName);

		this.tbAction = tbAction;
		this.displayName = displayName;
		this.delegateName = delegateName;
		this.view = view;

		this.initialize(tbAction);
	}

	private void initialize(com.lanronia.dbobject.facilities.actions.Action tbAction) {
		if (StringUtils.isEmpty(this.displayName)) {
			this.setText(tbAction.getDisplay());
		} else {
			this.setText(this.displayName);
		}
		String imageID = ETActionImageMap.getInstance().getImageID(
				tbAction.getName());
		if (imageID != null) {
			this.setImageDescriptor(ETIconManager
					.getSharedCachedImageDescriptor(imageID));
		}
	}

	public boolean canDoAction(ObjectRoot object) {
		return this.tbAction.canDoAction(object);
	}

	@SuppressWarnings( { "unchecked", "rawtypes" })
	protected IETTBAction getAction(String actionName) {
		IETTBAction theAction = null;
		try {
			Class actionDelegateClass = Class.forName(actionName);
			Class[] parameterTypes = new Class[0];
			Constructor actionDelegateConstructor = actionDelegateClass
					.getConstructor(parameterTypes);
			Object[] initargs = null;
			theAction = (IETTBAction) actionDelegateConstructor
					.newInstance(initargs);
		} catch (Exception ex) {

			log.error(ex, ex);

		}
		return theAction;
	}

	@Override
	public void run() {
		try {
			IETTBAction action = getAction(delegateName);
			IETActionSelection actionSelection = ETTreeActionSelection
					.createActionSelection(this.view, action);
			// Null when the explorer has no compatible selection, so nothing runs; nor does a
			// delegate that could not be made, which getAction has logged.
			if (action != null && actionSelection != null) {
				action.initialize(tbAction, actionSelection);
				action.run();
			}
		} catch (ConnectionRuntimeException e) {
			// asyncExec puts the dialog on the UI thread whatever thread run was called from; the
			// null shell leaves it without a parent window.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(null, ETMessages.ETDBExplorerView_44, ETMessages.ETDBExplorerView_45);
				}
			});
		}
	}

}
