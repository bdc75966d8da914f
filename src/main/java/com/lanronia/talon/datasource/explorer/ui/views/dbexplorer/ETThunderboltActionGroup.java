/*
 * Builds the Thunderbolt entries of the database explorer's context menu from the action map for
 * the selected node's server and object type. fillContextMenu first calls processContext, which
 * loads fNode, fType and fServer from the first selected node, or clears them and stops. Each
 * defined action is then filtered by name, the global exclusion list, the UI map and a DB2 rule.
 * What remains is tested against every selected object to decide whether it is added enabled,
 * added disabled or left out. The fields are reloaded on every fill, so processContext must run
 * before anything reads them.
 */
package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionMap;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.actions.ETTBUIAction;
import com.lanronia.talon.datasource.explorer.ui.views.IContextMenuConstants;
import com.lanronia.talon.ui.actions.framework.ETExcludeActionList;
import com.lanronia.talon.ui.actions.framework.IETExcludeActionList;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionGroup;

public class ETThunderboltActionGroup extends ActionGroup {
	/**
	 * Marks a selection that cannot carry these actions; processContext logs it only at trace
	 * level, while unexpected runtime failures are logged as errors.
	 */
	private final class ProcessContextException extends Exception {
		private static final long serialVersionUID = 1L;

		private ProcessContextException(String message) {
			super(message);
		}

		private ProcessContextException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin
			.getDefault(), ETThunderboltActionGroup.class);

	/**
	 * Outcome codes for one action: not shown, shown enabled, or shown disabled because only part
	 * of the selection accepts it.
	 */
	private static final int DONT_ADD_ACTION = 0;
	private static final int ADD_ENABLED_ACTION = 1;
	private static final int ADD_DISABLED_ACTION = 2;

	/**
	 * Extract is matched case-insensitively against action names; Extract to Project is only a key
	 * into the UI map for the extra entry built from the same action.
	 */
	private static final String EXTRACT_ACTION = "Extract";
	private static final String EXTRACT_TO_PROJECT_ACTION = "Extract to Project";
	
	/**
	 * Actions that are globally excluded from the context menu.
	 */
	private IETExcludeActionList mExcludeActionList = ETExcludeActionList.getInstance();
	private IViewPart fViewPart;
	/**
	 * Set by processContext on each menu fill and cleared by resetState when the context is
	 * unusable; fServer and fType also choose the action and UI maps.
	 */
	private IETTreeNode fNode;
	private EnumObjectType fType;
	private ServerIdentifier fServer;

	public ETThunderboltActionGroup(IViewPart part) {
		fViewPart = part;
	}

	/*
	 * @see ActionGroup#fillContextMenu(IMenuManager)
	 */
	@Override
	public void fillContextMenu(IMenuManager manager) {
		// Nothing is added when the selection is empty, is a data source group, has no model
		// element or has no server identifier.
		if (!processContext()) {
			return;
		}

		// Here we have a valid context to populate the menu and we also have
		// initialized the member variables of the group to pass to the actions.
		ActionMap actionMap = ActionManager.getActionMap(fServer, fType);
		// Get a map of actions definitions
		Map uiMap = ETActionFactory.getActionUIMap(fServer, fType);
		if (actionMap == null) {
			if (log.isTraceEnabled()) {
				log.trace(MessageFormat.format(
						"Action map for {0} - {1} could not be found", fServer,
						fType));
			}
		} else {
			try {
				// Get action list
				Collection actions = actionMap.getActions();
				// Every selected object is tested, while fType and fServer come only from the
				// first selected node.
				Collection<ObjectRoot> selectedObjectRoots = getSelectedObjectRoots();
				Iterator iter = actions.iterator();
				Action tbaction;
				while (iter.hasNext()) {
					tbaction = (Action) iter.next();
					if (tbaction != null && isTBActionAvailable(tbaction)) {
						String actionName = tbaction.getName();

						if (actionName == null) {
							if (log.isTraceEnabled()) {
								log.trace(MessageFormat.format(
										"Action [{0}]] has a null name!", tbaction.getClass().getName()));
							}
							continue;
						}

						// Check the global exclude list
						if (mExcludeActionList.contains(actionName)) {
							if (log.isTraceEnabled()) {
								log.trace(MessageFormat.format(
										"Action [{0}] is on global exclusion list", actionName));
							}
							continue;
						}
						
						// if there is no user interface map for the action
						// then ignore
						if (!uiMap.containsKey(actionName)) {
							if (log.isTraceEnabled()) {
								log.trace(MessageFormat.format(
										"Action [{0}] not implemented",
										actionName));
							}
							continue;
						}

						// Let's see if the action can be performed in any
						// one of the selected objects.
						int result = DONT_ADD_ACTION;
						boolean canDoAction = false, canNotDoAction = false;
						
						// if we have multiple selected objects, we'll ignore them if the
						// catalog is not the same.
						String catalog = null;
						
						// Example: three objects in one catalog where the first accepts and the
						// second rejects stop the loop at the second with ADD_DISABLED_ACTION; if
						// all accept the result is ADD_ENABLED_ACTION; if none accept, or there
						// are no objects, it stays DONT_ADD_ACTION.
						for (ObjectRoot selection : selectedObjectRoots) {

                			String objCatalog = selection.getObjectIdentifier().getCatalog();
                			// The first object's catalog becomes the reference; once a later
                			// object has a different catalog, the action is dropped whatever the
                			// earlier objects gave.
                			if (catalog == null) {
                				catalog = objCatalog;
                			} else if (!catalog.equals(objCatalog)) {
                				result = DONT_ADD_ACTION;
                				break;
                			}
							if (tbaction.canDoAction(selection))
								canDoAction = true;
							else
								canNotDoAction = true;

							if (canDoAction && canNotDoAction) {
								result = ADD_DISABLED_ACTION;
								break;
							} else if (canDoAction) {
								result = ADD_ENABLED_ACTION;
							}
						}

						if (result != DONT_ADD_ACTION) {
							ETTBUIAction newAction = new ETTBUIAction(tbaction,
									(String) uiMap.get(actionName),
									getDBExplorerView());
							if (log.isTraceEnabled()) {
								log.trace(MessageFormat.format(
										"Action [{0}] added to context menu",
										actionName));
							}
							if (result == ADD_DISABLED_ACTION) {
								newAction.setEnabled(false);
							}
							// add menu items to appropriate group
							boolean postgreSequence = (fType == EnumObjectType.SEQUENCE && fServer.getServerType() == EnumServerType.POSTGRESQL);

							// Every added action goes into the Thunderbolt group except Extract on
							// a PostgreSQL sequence, which is left out entirely.
							if ((!postgreSequence)
									|| (postgreSequence && !actionName.equalsIgnoreCase(EXTRACT_ACTION))) {
								manager
										.appendToGroup(
												IContextMenuConstants.THUNDERBOLT_ACTIONS,
												newAction);
							}

							// Extract also gets a second entry built on the same action from the
							// string stored under Extract to Project; PostgreSQL sequences get
							// neither entry.
							if (actionName.equalsIgnoreCase(EXTRACT_ACTION)
									&& !postgreSequence) {
								ETTBUIAction extractToProjectAction = new ETTBUIAction(
										tbaction,
										ETMessages.ETThunderboltActionGroup_0,
										(String) uiMap.get(EXTRACT_TO_PROJECT_ACTION),
										getDBExplorerView());
								manager.appendToGroup(
										IContextMenuConstants.THUNDERBOLT_ACTIONS,
										extractToProjectAction);
							}
						}
					}
				}

			} catch (NullPointerException npe) {
				// Failures are logged and end the loop, so entries appended before the failure
				// stay in the menu.
				log.error(npe.getLocalizedMessage(), npe);
			}

			catch (IllegalArgumentException iae) {
				log.error(iae.getLocalizedMessage(), iae);
			}
		}
	}

	/*
	 * @see IActionGroup#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	private boolean processContext() {
		try {
			// A selection that is not structured, or a first element that is not a tree node,
			// throws ClassCastException, which is logged below as an error.
			IStructuredSelection selection = (IStructuredSelection) getContext()
					.getSelection();
			if (selection == null || selection.isEmpty()) {
				throw new ProcessContextException("Empty selection");
			}

			// Initialize the member variables which will be passed to the
			// action's canDoAction() method
			fNode = (IETTreeNode) selection.getFirstElement();
			try {
				fType = ETTypeTranslator.toEnumObjectType(fNode
						.getElementType());
			} catch (ETRuntimeException etrte) {
				throw new ProcessContextException("Could not convert "
						+ fNode.getElementType() + " to an EnumObjectType", etrte);
			}
			if (fNode.getElementType().equals(ETElementTypeEnum.DATASOURCEGROUP)) {
			    // no thunderbolt actions allowed on these nodes
			    return false;
			}
			// Cleared first so a server from an earlier fill cannot carry over; it is set only
			// when the data source's data is a ServerIdentifier.
			fServer = null;
			if (fNode.getContentProvider().getDatasource() != null) {
				Object obj = fNode.getContentProvider().getDatasource().getData();
				if (obj instanceof ServerIdentifier) {
					fServer = (ServerIdentifier) obj;
				}
			}
			// If it is not a database object or a data source throw exception
			// here and it will be handled in the catch below
			if (fNode.getModelElement() == null) {
				throw new ProcessContextException(MessageFormat.format(
						"Node [{0}] is not a database object node", fNode
								.getName()));
			}

			// The provider should give us back a ServerIdentifier--or it will
			// be
			// null
			if (fServer == null) {
				throw new ProcessContextException(MessageFormat.format(
						"The db provider for node [{0}] has no server identifier", fNode
								.getName()));
			}
			// From here fNode has a model element and fServer is non-null for the rest of
			// fillContextMenu.
			return true;
		} catch (ProcessContextException pce) {
			// Both paths clear the fields, so later code never works from a partial context.
			log.trace(pce.getLocalizedMessage(), pce);
			resetState();
		} catch (RuntimeException rte) {
			log.error(rte.getLocalizedMessage(), rte);
			resetState();
		}
		return false;
	}

	private void resetState() {
		fNode = null;
		fType = null;
		fServer = null;
	}

	private IViewPart getDBExplorerView() {
		return fViewPart;
	}

	/*
	 * get all selected objects
	 */
	private Collection<ObjectRoot> getSelectedObjectRoots() {
		Collection<ObjectRoot> results = new ArrayList<ObjectRoot>();
		// This accepts any selection: elements that are not tree nodes, nodes without a model
		// element and data that is not an ObjectRoot are skipped, so the result may be empty.
		if (getContext().getSelection() instanceof IStructuredSelection) {
			Iterator selections = ((IStructuredSelection) getContext().getSelection()).iterator();

			while (selections.hasNext()) {
				Object selection = selections.next();
				if (selection instanceof IETTreeNode && ((IETTreeNode) selection).getModelElement() != null) {
					Object data = ((IETTreeNode) selection).getModelElement().getData();
					if (data instanceof ObjectRoot) {
						results.add((ObjectRoot) data);
					}

				}
			}
			return results;
		} else {
			return results;
		}
	}

	private boolean isTBActionAvailable(Action tbaction) {
		// Hides Drop for users on DB2 and DB2 instance servers; every other action passes. This
		// needs fServer to be non-null, which processContext ensures.
		if (((fServer.getServerType() == EnumServerType.DB2) || (fServer
				.getServerType() == EnumServerType.DB2INSTANCE))
				&& (fType == EnumObjectType.USER)
				&& ("Drop".equals(tbaction.getName()))) {

			return false;
		} else {
			return true;
		}
	}
}
