package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.actions.ETEnumContextMenuTypes;
import com.lanronia.talon.datasource.explorer.ui.actions.IETGenericAction;
import com.lanronia.talon.datasource.explorer.ui.actions.framework.ETGenericActionFactory;
import com.lanronia.talon.datasource.explorer.ui.actions.framework.beans.ETGenericActionInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionGroup;

/**
 * <b>Description:</b>
 * <p>
 * The purpose of this class is to build the context menu used by the db
 * explorer. It adds in the actions for all the selected items in the view.
 */
public class ETGenericActionGroup extends ActionGroup
{
	private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin
			.getDefault(), ETGenericActionGroup.class);

	private static final int DONT_ADD_ACTION = 0;
	private static final int ADD_ENABLED_ACTION = 1;
	private static final int ADD_DISABLED_ACTION = 2;
	
	private IStructuredSelection selection;
	private IViewPart fViewPart;
	private IETDBExplorerControl fViewer;

	@SuppressWarnings("boxing")
	private Map<ETEnumContextMenuTypes, Set<IETGenericAction>> actionsMap = new TreeMap<ETEnumContextMenuTypes, Set<IETGenericAction>>();

	/**
	 * 
	 * @param viewPart
	 * @param selectionProvider
	 */
	public ETGenericActionGroup(IViewPart viewPart,
			IETDBExplorerControl selectionProvider)
	{
		fViewPart = viewPart;
		fViewer = selectionProvider;
	}

	/**
	 * Fill the context menu with static and dynamic action groups
	 */
	@SuppressWarnings("boxing")
	@Override
	public void fillContextMenu(IMenuManager manager)
	{
		// No menu entries are added when the selection is empty or could not be read.
		if (!processContext())
		{
			return;
		}
		
		IWorkbenchWindow workbenchWindow = getDBExplorerView()
				.getViewSite().getWorkbenchWindow();
		
		List<ETGenericActionInfo> actionList = getActionsforCurrentSelection();
		
		for (ETGenericActionInfo aActionInfo : actionList)
		{
			try
			{
				// Each action class is created through its public no-argument constructor. A
				// failure here only skips that one action.
				Class<?> klass = Class.forName(aActionInfo.getActionClass());
				Constructor<?> constructor = klass.getConstructor();
				IETGenericAction action = (IETGenericAction) constructor.newInstance((Object[]) null);
				action.init(workbenchWindow, fViewer);
				
				int allowAction = DONT_ADD_ACTION;
				boolean doAction = false;
				boolean dontDoAction = false;
				
				// Every selected element is treated as a tree node. If no node accepts the action,
				// it is not added. If all accept it, it is enabled. If only some do, it is shown
				// disabled. For example, if two of three nodes accept it, it is added disabled.
				for (Object obj : selection.toArray())
				{
					if (action.canAdd((IETTreeNode) obj))
					{
						// At least one item can perform this action
						doAction = true;
					}
					else
					{
						// At least one item cannot perform this action
						dontDoAction = true;
					}
					
					// Once both outcomes have been seen the result cannot change, so the scan
					// stops.
					if (doAction && dontDoAction)
					{
						allowAction = ADD_DISABLED_ACTION;
						break;
					}
					else if (doAction)
					{
						allowAction = ADD_ENABLED_ACTION;
					}
				}
				
				if (allowAction != DONT_ADD_ACTION)
				{
					if (allowAction == ADD_DISABLED_ACTION)
					{
						action.setEnabled(false);
					}
					
					if (actionsMap.containsKey(action.getType()))
					{
						actionsMap.get(action.getType()).add(action);
					}
					else
					{
						// Actions inside a group are sorted by text, ignoring case. Because this
						// is a set, an action whose text differs from an existing one only in case
						// is not added.
						actionsMap.put(action.getType(), new TreeSet<IETGenericAction>(new Comparator<IETGenericAction>()
							{
								@Override
								public int compare(IETGenericAction aO1, IETGenericAction aO2)
								{
									return aO1.getText().compareToIgnoreCase(aO2.getText());
								}
							}));

						actionsMap.get(action.getType()).add(action);
					}
				}
			}
			catch (Exception e)
			{
				log.error(e.getLocalizedMessage(), e);
				// ugly but the user should know the plugin is broke
			}
		}
		
		{
			// Types are visited in ascending getOrder, set by the comparator in processContext.
			// Each one gets a named separator so appendToGroup can target it.
			for (Iterator<ETEnumContextMenuTypes> actionTypeIter = actionsMap.keySet().iterator(); actionTypeIter.hasNext();)
			{
				ETEnumContextMenuTypes menuType = actionTypeIter.next();

				Set<IETGenericAction> groupActions = actionsMap.get(menuType);
				manager.add(new Separator(menuType.getName()));
				
				// Create actions and organize-by actions become submenus named after their type.
				// All other types are appended inline after their separator.
				if (menuType.equals(ETEnumContextMenuTypes.DS_DSGROUP_CREATE_ACTIONS))
				{
					MenuManager groupMgr = new MenuManager(menuType.getName());
					for (Iterator<IETGenericAction> iter = groupActions.iterator(); iter.hasNext();)
					{
						groupMgr.add(iter.next());
					}

					manager.add(groupMgr);
				}
				else if (menuType.equals(ETEnumContextMenuTypes.DS_ORGANIZE_BY_ACTIONS))
				{
					MenuManager groupMgr = new MenuManager(menuType.getName());
					for (Iterator<IETGenericAction> iter = groupActions.iterator(); iter.hasNext();)
					{
						groupMgr.add(iter.next());
					}

					manager.add(groupMgr);
				}
				else
				{
					for (Iterator<IETGenericAction> iter = groupActions.iterator(); iter.hasNext();)
					{
						manager.appendToGroup(menuType.getName(), iter.next());
					}
				}
			}
		}
	}

	/**
	 * Reads the current selection and prepares an empty, ordered actions map.
	 * 
	 * @return false if there is nothing to build a menu for
	 */
	@SuppressWarnings("boxing")
	private boolean processContext()
	{
		try
		{
			selection = (IStructuredSelection) getContext().getSelection();
			
			if (selection == null || selection.isEmpty())
			{
				return false;
			}
			
			IETTreeNode firstNode = (IETTreeNode) selection
					.getFirstElement();
			
			if (firstNode == null)
			{
				return false;
			}

			// A new map is built for each menu, so actions from an earlier menu do not carry over.
			actionsMap = new TreeMap<ETEnumContextMenuTypes, Set<IETGenericAction>>(new Comparator<ETEnumContextMenuTypes>()
				{
					@Override
					public int compare(ETEnumContextMenuTypes o1, ETEnumContextMenuTypes o2)
					{
						return o1.getOrder() - o2.getOrder();
					}
				});
		}
		catch (RuntimeException ex)
		{
			log.error(ex.getLocalizedMessage(), ex);
			// After a failure, the map is dropped. The view part and viewer stay for the next menu.
			resetState();
			return false;
		}
		
		return true;
	}

	private void resetState()
	{
		actionsMap = null;
	}


	/**
	 * Obtain the list of actions appropriate for this selection.
	 *
	 * @return A list of actions or an empty list
	 */
	private List<ETGenericActionInfo> getActionsforCurrentSelection()
	{
		// isMulti is passed to the factory, so a multi-selection can be offered a different list
		// than a single node.
		boolean isMulti = selection.size() > 1;
		List<ETGenericActionInfo> actions = new ArrayList<ETGenericActionInfo>();
		
		Iterator<?> it = selection.iterator();
		Object nextObj = it.next();
		// Holder for the node
		IETTreeNode node = nextObj instanceof IETTreeNode ? (IETTreeNode) nextObj : null;

		// Get first list of actions
		actions = ETGenericActionFactory.getActionUIList(node
				.getElementType(), isMulti);

		while (it.hasNext())
		{
			nextObj = it.next();
			node = nextObj instanceof IETTreeNode ? (IETTreeNode) nextObj : null;

			if (node != null)
			{
				List<ETGenericActionInfo> tempActions = ETGenericActionFactory
						.getActionUIList(node.getElementType(), isMulti);

				// Only actions offered for every selected node's element type remain. For example,
				// {A,B,C} and {B,C,D} leave {B,C}. Elements that are not tree nodes are skipped.
				actions.retainAll(tempActions);
				
				if (actions.isEmpty())
				{
					// An empty intersection cannot grow again, so the remaining nodes are not
					// checked.
					return Collections.emptyList();
				}
			}
		}
		
		return actions;
	}

	/**
	 * @param actionsMap the actionsMap to set
	 */
	public void setActionsMap(Map<ETEnumContextMenuTypes, Set<IETGenericAction>> actionsMap)
	{
		this.actionsMap = actionsMap;
	}

	/**
	 * Get the view part to use for context menu.
	 * 
	 * @return A view part or null.
	 */
	private IViewPart getDBExplorerView()
	{
		return fViewPart;
	}
}
