/*
 * Builds the datasource explorer's toolbar, view menu, context menu, double-click handling and
 * cancel commands for a Common Navigator view. init first creates the actions from the view part's
 * TreeViewer and IETDBExplorerControl adapters, then registers a job listener, then rebuilds the
 * toolbar from those actions. The shared job listener keeps the cancel-population action enabled
 * only while jobs of the node population family exist. fillContextMenu rebuilds the menu on every
 * opening from the selected node's element type. dispose cancels outstanding population jobs and
 * unregisters the listener.
 */
package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.explorer.actions.ETCreateDataSourceGroupAction;
import com.lanronia.common.datasource.exporter.ui.actions.ETExportDatasourcesAction;
import com.lanronia.common.datasource.importer.ui.actions.ETAutoDiscoverDatasourcesAction;
import com.lanronia.common.datasource.importer.ui.actions.ETImportXMLDatasourcesAction;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.actions.ETDBExplorerFilterActionGroup;
import com.lanronia.talon.datasource.explorer.ui.actions.ETDatasourceUnRegisterAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETDuplicateDatasourceAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericCancelAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericDoubleClickAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericRefreshAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETRegisterDataSourceAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETSelectionUtil;
import com.lanronia.talon.datasource.explorer.ui.actions.ETToolbarMenuPreferencesAction;
import com.lanronia.talon.datasource.explorer.ui.actions.IETGenericAction;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.IContextMenuConstants;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETCancelNodePopulationFactory;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDrillDownAdapter;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETGenericActionGroup;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETThunderboltActionGroup;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.icons.ETIconManager;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.navigator.actions.CollapseAllAction;
import org.eclipse.ui.internal.navigator.actions.LinkEditorAction;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;
import org.eclipse.ui.part.DrillDownAdapter;

public class ETDatasourceActionProvider extends CommonActionProvider
{
    private IETGenericAction doubleClickAction = null;
    private ETDBExplorerFilterActionGroup filterActionGroup = null;
    /**
     * Toolbar drop-down for cancelling node populations, created in createActions; its enabled
     * state is driven by jobChangeListener, and it also handles the cancel-all command.
     */
    private ActionFactory.IWorkbenchAction cancelNodePopulationAction;
    private ETThunderboltActionGroup thunderboltActionGroup = null;	
	private PropertyDialogAction propertyDialogAction = null;
	private ETGenericActionGroup genericActionGroup = null;
	private DrillDownAdapter drillDownAdapter = null;
	
	/**
	 * Registered with the global job manager, so it hears about every job, not only population
	 * jobs; on running and done it searches for jobs in the NODE_POPULATION_JOB family and enables
	 * the cancel action only when at least one is found.
	 */
	private IJobChangeListener jobChangeListener = new IJobChangeListener()
	{
		public void aboutToRun(IJobChangeEvent event)
		{
		}

		public void awake(IJobChangeEvent event)
		{
		}

		public void done(IJobChangeEvent event)
		{
			Job[] jobs = Job.getJobManager().find(ETTreeNode.NODE_POPULATION_JOB);
			
			// A null or empty result from find disables the action, for example when the last
			// population job has gone.
			cancelNodePopulationAction.setEnabled(jobs != null && jobs.length > 0);
		}

		public void running(IJobChangeEvent event)
		{
			Job[] jobs = Job.getJobManager().find(ETTreeNode.NODE_POPULATION_JOB);
			
			cancelNodePopulationAction.setEnabled(jobs != null && jobs.length > 0);
		}

		public void scheduled(IJobChangeEvent event)
		{
		}

		public void sleeping(IJobChangeEvent event)
		{
		}	
	};
	
	public ETDatasourceActionProvider()
	{
		super();
	}
	
	public void init(ICommonActionExtensionSite aSite) 
	{
		super.init(aSite);
		
		createActions(aSite);

		// When a node population job runs or ends, we need to update the enablement state for the 
		// 'Cancel Node Populations' toolbar action.
		Job.getJobManager().addJobChangeListener(jobChangeListener);
		
		// Must follow createActions, because the toolbar adds cancelNodePopulationAction and asks
		// drillDownAdapter for navigation actions, both of which are set there.
		initToolbar();				
	}

    /**
     * Creates every action and group from the view part's adapters; when the site is not a
     * workbench site nothing is created and these fields stay null.
     */
    private void createActions(ICommonActionExtensionSite aSite)
    {
        ICommonViewerSite commonViewerSite = aSite.getViewSite();
        
        if (commonViewerSite instanceof ICommonViewerWorkbenchSite)
        {        	
        	final ICommonViewerWorkbenchSite viewSite = (ICommonViewerWorkbenchSite) commonViewerSite;
        	
        	IWorkbenchWindow window = viewSite.getWorkbenchWindow();
        	IViewPart viewPart = (IViewPart)viewSite.getPart();
        	final TreeViewer treeViewer = (TreeViewer)viewPart.getAdapter(TreeViewer.class);
        	final IETDBExplorerControl explorer = (IETDBExplorerControl)viewPart.getAdapter(IETDBExplorerControl.class);
        	
			doubleClickAction = new ETGenericDoubleClickAction();
			doubleClickAction.init(window, explorer);	
			
			// The double-click action runs only when the clicked element is also the explorer's
			// first selected node; the element is refreshed either way.
			treeViewer.addDoubleClickListener(new IDoubleClickListener()
			{
				public void doubleClick(DoubleClickEvent event) 
				{
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					Object firstElement = selection.getFirstElement();
					
					if (selection.size() > 0 && firstElement.equals(explorer.getSelectedNodes().getFirstElement()))
					{
						doubleClickAction.run();
					}	

					// Refresh the double-clicked node.
					if(!treeViewer.getControl().isDisposed())
					{
						// Redraws are turned off while the node is refreshed.
						treeViewer.getControl().setRedraw(false);
						
						// Refresh with updateLabels false re-reads the element's children without
						// relabelling existing items, so the update call that follows redraws the
						// element's own label.
						treeViewer.refresh(firstElement, false);
						treeViewer.update(firstElement, null);
						
						// Redraw must be turned back on, or the tree control stays frozen after
						// the refresh.
						treeViewer.getControl().setRedraw(true);						
					}	
				}
			});
			
			cancelNodePopulationAction = new ETCancelNodePopulationFactory("cancelNodePopulationDropDown").create(window);
			// Starts enabled; the job listener corrects the state once a population job runs or
			// ends.
			cancelNodePopulationAction.setEnabled(true);

			// While the explorer is active, its cancel commands run the toolbar's cancel action and
			// the cancel of the selected nodes' populations.
			ETGenericCancelAction cancelAction = new ETGenericCancelAction();
			cancelAction.init(window, explorer);
			// Handlers activated on the view's own handler service: the cancel-all command goes to
			// the toolbar drop-down action and the single cancel command goes to cancelAction,
			// which works on the explorer.
			IHandlerService handlerService = viewPart.getSite().getService(IHandlerService.class);
			handlerService.activateHandler("com.lanronia.talon.ui.commands.cancelAllNodePopulationsAction", new ActionHandler(cancelNodePopulationAction)); //$NON-NLS-1$
			handlerService.activateHandler("com.lanronia.talon.ui.commands.cancelNodePopulationAction", new ActionHandler(cancelAction)); //$NON-NLS-1$
			
			filterActionGroup = new ETDBExplorerFilterActionGroup(viewPart, treeViewer);
			IActionBars bars = viewSite.getActionBars();
			// The filter group contributes its own items to the view's action bars; its state is
			// later written and read in saveState and restoreState.
			filterActionGroup.fillActionBars(bars);
			
			// Uses the tree viewer as selection provider and its shell as parent for the dialog;
			// the context menu shows it only when exactly one tree node is selected.
			propertyDialogAction = new PropertyDialogAction(new SameShellProvider(treeViewer.getControl().getShell()),
	        		treeViewer);		
			
			genericActionGroup = new ETGenericActionGroup(viewPart, explorer);
			
			thunderboltActionGroup = new ETThunderboltActionGroup(viewPart);

			// Supplies the Go Into, Back and Home actions that initToolbar places on the toolbar.
			drillDownAdapter = new ETDrillDownAdapter(explorer);
        }
    }
    
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.navigator.ActionProvider#fillContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	public void fillContextMenu(IMenuManager menu)
	{
		// With remove-all-when-shown set, the menu is emptied before each opening, so its contents
		// are rebuilt every time from the current selection.
		menu.setRemoveAllWhenShown(true);
		super.fillContextMenu(menu);
		// Runs after super so it can remove or replace what super added.
		populateContextMenu(menu);
	}

	/**
	 * Puts the toolbar in this order: register, auto-discover, new group, refresh, cancel; the
	 * navigation actions; import and export; then the collapse-all and link items found before the
	 * reset, if present. The preferences action is then appended to the view menu.
	 */
	private void initToolbar()
	{
        ICommonViewerWorkbenchSite viewSite = (ICommonViewerWorkbenchSite)getActionSite().getViewSite();		
		IActionBars actionBars = viewSite.getActionBars();
		IToolBarManager manager = actionBars.getToolBarManager();
		IContributionItem[] items = manager.getItems();
		IContributionItem collapseAllAction = null;
		IContributionItem syncAction = null;
		
		// Remember the collapse and sync actions so that we can add them
		// to the end of the toolbar.
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] instanceof ActionContributionItem)
			{
				IAction action = ((ActionContributionItem)items[i]).getAction();
				
				if (action instanceof CollapseAllAction)
				{
					collapseAllAction = items[i];
				}
				else if (action instanceof LinkEditorAction)
				{
					syncAction = items[i];
				}
			}
		}		
		
		// Drops all items, including the collapse-all and link items found above; they are kept in
		// locals so they can be re-added at the end.
		manager.removeAll();		
		
		ETRegisterDataSourceAction registerDataSourceAction = new ETRegisterDataSourceAction();
		registerDataSourceAction.setImageDescriptor(ETDatasourceExplorerPlugin.imageDescriptorFromPlugin("com.lanronia.talon.datasource.explorer", "icons/datasource.gif")); //$NON-NLS-1$
		manager.add(registerDataSourceAction);
		
		ETAutoDiscoverDatasourcesAction autoDiscover = new ETAutoDiscoverDatasourcesAction();
		autoDiscover.setImageDescriptor(ETDatasourceExplorerPlugin.imageDescriptorFromPlugin("com.lanronia.talon.datasource.explorer", "icons/auto_discover.gif")); //$NON-NLS-1$
		manager.add(autoDiscover);
		
		ETCreateDataSourceGroupAction dataSourceGroup = new ETCreateDataSourceGroupAction();
		dataSourceGroup.setImageDescriptor(ETDatasourceExplorerPlugin.imageDescriptorFromPlugin("com.lanronia.talon.datasource.explorer","icons/new_datasource_group.png")); //$NON-NLS-1$
		dataSourceGroup.setDisabledImageDescriptor(ETDatasourceExplorerPlugin.imageDescriptorFromPlugin("com.lanronia.talon.datasource.explorer","icons/new_datasource_group_disabled.png")); //$NON-NLS-1$
		manager.add(dataSourceGroup);

		ETGenericRefreshAction refreshAction = new ETGenericRefreshAction();
		// The refresh action gets the explorer control found by view id on the active window's
		// page, which is null when there is no active page or the view is not open there.
		refreshAction.init(ETWorkbenchUtil.getActiveWorkbenchWindow(),getExplorerControl());
		refreshAction.setImageDescriptor(ETIconManager.getPluginImageDescriptor("icons/refresh.gif"));
		manager.add(refreshAction);
		
		// The same instance whose enablement the job listener updates and that handles the
		// cancel-all command.
		manager.add(cancelNodePopulationAction);

		manager.add(new Separator()); 
		
		// Go Into, Back and Home.
		drillDownAdapter.addNavigationActions(manager);

		manager.add(new Separator()); 
		
		ETImportXMLDatasourcesAction importXMLDatasources = new ETImportXMLDatasourcesAction();
		importXMLDatasources.setImageDescriptor(ETDatasourceExplorerPlugin.imageDescriptorFromPlugin("com.lanronia.talon.datasource.explorer", "icons/import.gif")); //$NON-NLS-1$
		manager.add(importXMLDatasources);
		
		ETExportDatasourcesAction exportDatasources = new ETExportDatasourcesAction();
		exportDatasources.setImageDescriptor(ETDatasourceExplorerPlugin.imageDescriptorFromPlugin("com.lanronia.talon.datasource.explorer", "icons/export.gif")); //$NON-NLS-1$
		manager.add(exportDatasources);
		
		manager.add(new Separator()); 
		
		// Now add the collapse and sync action to the end of the toolbar.
		if (collapseAllAction != null)
		{
			manager.add(collapseAllAction);
		}
		if (syncAction != null)
		{
			manager.add(syncAction);
		}
		
		// Add preference menu with filter options to view
		IMenuManager menuManager = actionBars.getMenuManager();
		menuManager.add(new Separator());
		ActionContributionItem preferences = new ActionContributionItem(new ETToolbarMenuPreferencesAction());
		menuManager.add(preferences); 
	}
	
	/**
	 * Builds the menu from the tree viewer's selection. A datasource-type node gets fixed group
	 * separators and returns early; any other tree node gets the generic group, the
	 * compatible-selection thunderbolt group and, when it is the only selected element,
	 * properties; a selection whose first element is not a tree node gets two separators only.
	 */
	private void populateContextMenu(IMenuManager manager)
	{
        ICommonViewerWorkbenchSite viewSite = (ICommonViewerWorkbenchSite)getActionSite().getViewSite();
        IViewPart viewPart = (IViewPart)viewSite.getPart();		
		TreeViewer viewer = (TreeViewer)viewPart.getAdapter(TreeViewer.class);
		IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
		// Removes the properties group that super may have added; a selection whose first element
		// is a tree node clears the whole menu below as well.
		manager.remove("group.properties");
		
		Object firstElement = selection.getFirstElement();
		IETTreeNode node = null;
		
		if (firstElement instanceof IETTreeNode)
		{
			node = (IETTreeNode)firstElement;
		}

		if (node != null)
		{
			manager.removeAll();

			manager.add(new Separator("new.group"));

			// Returning here means datasource nodes never get the generic, thunderbolt or
			// properties entries.
			if (node.getElementType().equals(ETElementTypeEnum.DATASOURCE))
			{
				// Datasource nodes only get the placeholder groups
				manager.add(new Separator("group.addition1"));
				manager.add(new Separator("group.addition2"));
				manager.add(new Separator("group.addition3"));
				manager.add(new Separator());
				// A registered datasource can be duplicated and deleted.
				if (firstElement instanceof IETDatasourceNode)
				{
					manager.add(initAction(new ETDuplicateDatasourceAction(), viewPart));
					manager.add(initAction(new ETDatasourceUnRegisterAction(), viewPart));
				}
				manager.add(new Separator("additions"));
				return;
			}

			// The context is set just for the fill and cleared afterwards, the same pattern used
			// for the thunderbolt group and in updateActionBars.
			genericActionGroup.setContext(new ActionContext(viewer.getSelection()));
			genericActionGroup.fillContextMenu(manager);
			genericActionGroup.setContext(null);

            // The thunderbolt section and its separator appear only when ETSelectionUtil reports
            // the selected elements as compatible.
            if (ETSelectionUtil.selectionElementsAreCompatible(selection))
			{
				manager.add(new Separator(IContextMenuConstants.THUNDERBOLT_ACTIONS));

				thunderboltActionGroup.setContext(new ActionContext(viewer.getSelection()));
				thunderboltActionGroup.fillContextMenu(manager);
				thunderboltActionGroup.setContext(null);
			}

		}

		manager.add(new Separator());
		manager.add(new Separator("additions"));
        
		// For example, two selected nodes or a selection whose first element is not a tree node
		// gets no properties entry.
		if (selection.size() == 1 && node != null) 
		{
			manager.add(new Separator());
			manager.add(propertyDialogAction);		
		}
	}
	
	/**
	 * Binds a generic action to the view's window and explorer control.
	 */
	private static IAction initAction(IETGenericAction action, IViewPart viewPart)
	{
		// The explorer control is looked up from the view part's adapter each time; the same
		// action is returned so it can be added to the menu inline.
		action.init(viewPart.getSite().getWorkbenchWindow(), (IETDBExplorerControl)viewPart.getAdapter(IETDBExplorerControl.class));
		return action;
	}

	/**
	 * Restores only the filter group's state; a null memento is ignored.
	 */
	public void restoreState(IMemento aMemento)
	{
		if (aMemento != null)
		{
			filterActionGroup.restoreState(aMemento);
		}
	}
	
	/**
	 * Saves only the filter group's state; a null memento is ignored.
	 */
	public void saveState(IMemento aMemento)
	{
		if (aMemento != null)
		{
			filterActionGroup.saveState(aMemento);
		}
	}
	
	private void cancelAllNodePopulations()
	{
		IJobManager manager = Job.getJobManager();
		
		if (manager != null)
		{
			// Cancels every job in the population family, whether waiting or running.
			manager.cancel(ETTreeNode.NODE_POPULATION_JOB);			
		}
	}
	
	/**
	 * Cancels outstanding population jobs, disposes the cancel action and thunderbolt group, and
	 * unregisters the job listener before super.dispose.
	 */
	public void dispose()
	{
		cancelAllNodePopulations();

		cancelNodePopulationAction.dispose();
		thunderboltActionGroup.dispose();

        Job.getJobManager().removeJobChangeListener(jobChangeListener);
                
		super.dispose();
	}
	
	public void updateActionBars()
	{
        ICommonViewerWorkbenchSite viewSite = (ICommonViewerWorkbenchSite)getActionSite().getViewSite();		
        IViewPart viewPart = (IViewPart)viewSite.getPart();		
		TreeViewer treeViewer = (TreeViewer)viewPart.getAdapter(TreeViewer.class);		
		IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();

		// The generic group's action bars are updated only when the first selected element is a
		// tree node.
		if (selection != null && selection.getFirstElement() instanceof IETTreeNode)
		{		
			genericActionGroup.setContext(new ActionContext(treeViewer.getSelection()));
			genericActionGroup.updateActionBars();
			genericActionGroup.setContext(null);
		}
	}
	
	/**
	 * Finds the explorer view on the active page by the view id from the contributors provider and
	 * adapts it; returns null when there is no active page or the view is not found.
	 */
	private IETDBExplorerControl getExplorerControl()
	{
		IWorkbenchWindow window = ETWorkbenchUtil.getActiveWorkbenchWindow();
		IWorkbenchPage activePage = window.getActivePage();
		IViewPart dbExplorerViewPart = null;
		
		if(activePage != null){
			dbExplorerViewPart = activePage.findView(
					ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().getExplorerViewId());
			
			if(dbExplorerViewPart != null){
				return (IETDBExplorerControl)dbExplorerViewPart.getAdapter(IETDBExplorerControl.class);
			}
			
		}			
		return null;		
	}		
}
