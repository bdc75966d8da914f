/*
 * Adds a filter entry to the database explorer's view menu and keeps the tree viewer filtered by a
 * user-chosen filter definition. The constructor installs a single combining filter on the viewer
 * that wraps a name pattern filter, a platform filter and an element-list filter. The dialog
 * action and restoreState both replace fFilterDefinition, copy its platforms and elements into
 * those wrapped filters, and refresh the tree. saveState writes the definition to a memento as
 * platform class names and element ids. restoreState rebuilds the definition from them by matching
 * the saved ids against a freshly built element tree.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer.ETDBElementFilterTreeContentProvider;
import com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer.ETDBExplorerFilterDialog;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.commons.utils.ArrayFactory;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ui.preferences.IETDBExplorerPreferences;
import com.lanronia.talon.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.talon.sqlfilter.manager.ui.ETDBElementListFilter;
import com.lanronia.talon.sqlfilter.manager.ui.ETDBPlatformFilter;
import com.lanronia.talon.sqlfilter.manager.ui.ETNamePatternFilter;
import com.lanronia.talon.sqlfilter.manager.ui.ETORViewerFilter;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Action group to install actions for filtering among items of different platforms in the database
 * explorer.
 */
public class ETDBExplorerFilterActionGroup extends ActionGroup
{
  /**
   * The logger belongs to the filter manager plugin. It records refresh timing and traces the
   * element ids that are saved and restored.
   */
  private static Log                            log                          = ETLogFactory.getLog(ETSQLFilterManagerPlugin.getDefault(), ETDBExplorerFilterActionGroup.class);

  /**
   * The memento tag names are shared by saveState and restoreState. Renaming one makes filters
   * saved under the old name invisible on restore.
   */
  private static final String                   TAG_DATABASE_EXPLORER_FILTERS = "DatabaseExplorerFilters"; //$NON-NLS-1$
  private static final String                   TAG_CHILD                    = "child";                                                     //$NON-NLS-1$
  private static final String                   TAG_PLATFORM_FILTER          = "PlatformFilter";                                            //$NON-NLS-1$
  private static final String                   TAG_PLATFORM                 = "Platform";                                                  //$NON-NLS-1$
  private static final String                   TAG_ELEMENT                  = "Element";                                                   //$NON-NLS-1$
  private static final String                   TAG_ELEMENT_FILTER           = "ElementFilter";                                             //$NON-NLS-1$

  // Expanded nodes with more children than this are collapsed
  // before the tree is refreshed.
  private static final int                      MAX_CHILDREN                 = 100;

  /**
   * The tree viewer
   */
  private AbstractTreeViewer                    fViewer;

  /**
   * Current name pattern filter
   */
  private ETNamePatternFilter                   fNamePatternFilter;
  
  /**
   * Current platform filter
   */
  private ETDBPlatformFilter                    fPlatformFilter;
  
  /**
   * Current element filter
   */
  private ETDBElementListFilter                 fElementFilter;
  
  /**
   * Or filter
   */
  private ETORViewerFilter                      fOrViewerFilter;
  
  /**
   * The actual filter definition
   */
  private ETDBExplorerFilterDialog.FilterDefinition    fFilterDefinition;

  //----------------------------------------------------------------------------------------------------

  /**
   * The action that shows a filter dialog.
   */
  private class ShowFilterDialogAction extends Action
  {
    /**
     * Creates a new action.
     */
    public ShowFilterDialogAction()
    {
      super();
      setText(ETMessages.ETDBExplorerFilterActionGroup_0);
      setImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.FILTER));
      setDisabledImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.FILTER_DISABLED));
    }

    @Override
    public void run()
    {
      // Open a dialog window asking for a filter
      openDialog();
    }
  }

  //----------------------------------------------------------------------------------------------------

  /**
   * Creates this action group.
   * 
   * @param part
   *          the view part that owns this action group
   * @param viewer
   *          the viewer that is filtered
   */
  public ETDBExplorerFilterActionGroup(IViewPart part, AbstractTreeViewer viewer)
  {
    // The view site's id is only passed on for the null check in the other constructor; it is not
    // stored.
    this(part.getViewSite().getId(), viewer);
  }

  /**
   * Creates this action group.
   * 
   * @param ownerId
   *          the id of the view part that owns this action group
   * @param viewer
   *          the viewer that is filtered
   */
  public ETDBExplorerFilterActionGroup(String ownerId, AbstractTreeViewer viewer)
  {
    // Both arguments must be non-null; Assert throws otherwise.
    Assert.isNotNull(ownerId);
    Assert.isNotNull(viewer);

    // The viewer must be set before installDefaultFilters, which registers the combined filter on
    // it.
    fViewer = viewer;

    // Install default filters
    installDefaultFilters();
  }

  /**
   * Installs default filters
   */
  private void installDefaultFilters()
  {
    // Only the wrapping filter is registered on the viewer. setFilterDefinition later changes the
    // wrapped filters in place, so the viewer keeps the same filter object for its whole life.
    fOrViewerFilter = new ETORViewerFilter();
    
    fNamePatternFilter = new ETNamePatternFilter();
    fOrViewerFilter.addFilter(fNamePatternFilter);
    
    fPlatformFilter = new ETDBPlatformFilter(false);
    fOrViewerFilter.addFilter(fPlatformFilter);

    fElementFilter = new ETDBElementListFilter();
    fOrViewerFilter.addFilter(fElementFilter);

    fViewer.addFilter(fOrViewerFilter);
  }

  //----------------------------------------------------------------------------------------------------

  /*
   * (non-Javadoc)
   * 
   * @see ActionGroup#fillActionBars(IActionBars)
   */
  @Override
  @SuppressWarnings ("synthetic-access")
  public void fillActionBars(IActionBars actionBars)
  {
    // Only the view menu is filled; nothing is added to the toolbar.
    IMenuManager menu = actionBars.getMenuManager();
    fillViewMenu(menu);
  }
  
  /**
   * Sets the actual filter definition to show in the tree
   * 
   * @param filterDefinition the actual definition
   */
  private void setFilterDefinition(ETDBExplorerFilterDialog.FilterDefinition filterDefinition)
  {
    // Platform filter
    fPlatformFilter.clear();
    // Both filters are cleared before they are refilled, so entries from the previous definition
    // never linger. The definition and its platform and element arrays must be non-null here.
    EnumServerType [] platforms = filterDefinition.getPlatforms();
    for (int i = 0; i < platforms.length; i++)
    {
      EnumServerType platform = platforms[i];
      fPlatformFilter.addPlatform(platform);
    }
    
    // Element filter
    fElementFilter.clear();
    ETElementFilterDefinition [] elements = filterDefinition.getElements();
    for (int i = 0; i < elements.length; i++)
    {
      ETElementFilterDefinition element = elements[i];
      fElementFilter.add(element);
    }
  }

  /**
   * Pushes fFilterDefinition into the filters. When refresh is true, it also refreshes the tree
   * while redraw is suspended and logs the time taken at debug level.
   */
  private void updateViewerFilters(boolean refresh)
  {
    setFilterDefinition(fFilterDefinition);

    // Redraw stays off for the whole collapse, refresh and re-expand sequence, so the user never
    // sees the collapsed intermediate state.
    fViewer.getControl().setRedraw(false);
    final StopWatch sw = new StopWatch();
    if (refresh)
    {
      // Expanded nodes with more than MAX_CHILDREN children are collapsed
      // before the refresh to keep the time taken to refresh the display
      // under control.
      sw.start();
      // Running the refresh through SafeRunner means an exception is handled by SafeRunnable
      // instead of escaping, so redraw is still switched back on afterwards.
      SafeRunner.run(new SafeRunnable()
      {
        @SuppressWarnings("synthetic-access")
        public void run() throws Exception
        {
          // Order matters: the expanded set is captured and large nodes are collapsed before the
          // refresh, and every captured element is expanded again after it.
          Object[] oldState = optimizeViewerState();
          fViewer.refresh();
          restoreViewerState(oldState);
        }
      });
      sw.stop();
      log.debug("Data Source Explorer refresh finished in "+sw.toString());
    }
    fViewer.getControl().setRedraw(true);
  }

  /**
   * Collapses expanded nodes that have too many children.
   * 
   * @return the elements that were expanded before, or null
   */
  private Object[] optimizeViewerState()
  {
    if (!(fViewer instanceof AbstractTreeViewer))
    {
      return null;
    }

    Object[] expandedElements = fViewer.getExpandedElements();

    // Only IETTreeNode elements are checked, and the test is strictly greater than. For example, a
    // node with 250 children is collapsed together with all its descendants, while one with
    // exactly 100 stays open.
    for (int i = 0; i < expandedElements.length; i++)
    {
      if (expandedElements[i] instanceof IETTreeNode)
      {
        IETTreeNode treeNode = (IETTreeNode) expandedElements[i];
        if (treeNode.getChildCount() > MAX_CHILDREN)
        {
          fViewer.collapseToLevel(treeNode, AbstractTreeViewer.ALL_LEVELS);
        }
      }
    }

    // The list was captured before any collapsing, so it still contains the nodes just collapsed,
    // and restoreViewerState expands them again.
    return expandedElements;
  }

  private void restoreViewerState(Object[] oldState)
  {
    // A null or empty state means there is nothing to re-expand, so setExpandedElements is
    // skipped.
    if ((oldState == null) || (oldState.length <= 0))
    {
      return;
    }
    if (!(fViewer instanceof AbstractTreeViewer))
    {
      return;
    }

    fViewer.setExpandedElements(oldState);
  }

  /**
   * Fills the context menu with the actions from this group.
   * 
   * @param viewMenu
   *          the menu manager to which the actions are added
   */
  private void fillViewMenu(IMenuManager viewMenu)
  {
    // The named separator starts a "filters" group in the view menu, and the dialog action is
    // added after it.
    viewMenu.add(new Separator("filters")); //$NON-NLS-1$
    viewMenu.add(new ShowFilterDialogAction());
  }

  /**
   * Opens a dialog that allows the user to edit the filter.
   */
  private void openDialog()
  {
    // The dialog starts from the current definition, which is null until one has been chosen or
    // restored, and from the MAX_NODE_COUNT preference. On OK, both values are taken back, the
    // preference is stored and the tree is refreshed. On cancel, the filters and the preference
    // are left untouched.
    ETDBExplorerFilterDialog dialog = new ETDBExplorerFilterDialog(fViewer.getControl().getShell());
    dialog.setFilterDefinition(fFilterDefinition);
    dialog.setMaxNodeCount(ETDatasourceExplorerPlugin.getDefault().getPreferenceStore().getInt(IETDBExplorerPreferences.MAX_NODE_COUNT));
    
    dialog.create();
    if (dialog.open() == Window.OK)
    {
      fFilterDefinition = dialog.getFilterDefinition();
      ETDatasourceExplorerPlugin.getDefault().getPreferenceStore().setValue(IETDBExplorerPreferences.MAX_NODE_COUNT, dialog.getMaxNodeCount());
      updateViewerFilters(true);
    }
  }

  //----------------------------------------------------------------------------------------------------
  
  public void saveState(IMemento memento)
  {
    // Nothing has changed yet
    if (fFilterDefinition == null)
    {
      return;
    }

    // All filter data goes under one child node; restoreState returns early when that child is
    // missing.
    IMemento filterMemento = memento.createChild(TAG_DATABASE_EXPLORER_FILTERS);
    savePlatformFilter(filterMemento);
    saveElementFilter(filterMemento);
  }

  /**
   * Writes one child per platform holding its class name, which restorePlatformFilter resolves
   * again with EnumServerType.get. A null or empty platform list writes no PlatformFilter node at
   * all.
   */
  private void savePlatformFilter(IMemento memento)
  {
    if (fFilterDefinition == null)
    {
      return;
    }

    // Save platform filter details
    EnumServerType [] platforms = fFilterDefinition.getPlatforms();
    if ((platforms == null) || (platforms.length <= 0))
    {
      return;
    }

    IMemento categoryFilterMemento = memento.createChild(TAG_PLATFORM_FILTER);
    
    for (int i = 0; i < platforms.length; i++)
    {
      EnumServerType	platform		= platforms[i];
      IMemento		   platformMemento		      = categoryFilterMemento.createChild(TAG_CHILD);
      platformMemento.putString(TAG_PLATFORM, platform.getClassName());
    }
  }

  /**
   * Stores only each element's id. On restore, the id is matched against a newly built element
   * tree, so an element whose id no longer exists there is dropped.
   */
  private void saveElementFilter(IMemento memento)
  {
    if (fFilterDefinition == null)
    {
      return;
    }

    // Save element filter details
    ETElementFilterDefinition [] elements = fFilterDefinition.getElements();
    if ((elements == null) || (elements.length <= 0))
    {
      return;
    }

    IMemento categoryFilterMemento = memento.createChild(TAG_ELEMENT_FILTER);
    
    for (int i = 0; i < elements.length; i++)
    {
      ETElementFilterDefinition	     elementDef		= elements[i];
      IMemento		               elementMemento		         = categoryFilterMemento.createChild(TAG_CHILD);
      String				           elementId		= elementDef.getId(); 
      elementMemento.putString(TAG_ELEMENT, elementId);
      if (log.isTraceEnabled()) log.trace("+++ "+elementId);
    }
  }

  /**
   * Only a memento holding the DatabaseExplorerFilters child replaces the definition. Otherwise
   * fFilterDefinition keeps its current value and the viewer is not refreshed.
   */
  public void restoreState(IMemento memento)
  {
    if (memento == null)
    {
      return;
    }

    IMemento filterMemento = memento.getChild(TAG_DATABASE_EXPLORER_FILTERS);
    if (filterMemento == null)
    {
      return;
    }

    // FilterDefinition is an inner class of the dialog, so a dialog instance is created here just
    // to construct an empty definition; this dialog is not opened.
    ETDBExplorerFilterDialog dialog = new ETDBExplorerFilterDialog(fViewer.getControl().getShell());
    fFilterDefinition = dialog.new FilterDefinition();

    // Platforms must be restored before elements, because restoreElementFilter removes the
    // restored platforms from the set it searches for elements.
    restorePlatformFilter(filterMemento);
    restoreElementFilter(filterMemento);
    
    // Show filters
    setFilterDefinition(fFilterDefinition);
    updateViewerFilters(true);
  }	  
  
  private void restorePlatformFilter(IMemento memento)
  {
    IMemento platformFilterMemento = memento.getChild(TAG_PLATFORM_FILTER);
    if (platformFilterMemento == null)
    {
      return;
    }

    // Children without a platform string are skipped. Names that EnumServerType.get does not
    // resolve are logged and dropped, so one stale entry does not discard the rest. For example,
    // three children with one unknown name give two platforms.
    IMemento[] platformMementos = platformFilterMemento.getChildren(TAG_CHILD);
    ArrayList<EnumServerType> platformList = new ArrayList<EnumServerType>(platformMementos.length);
    
    for (int i = 0; i < platformMementos.length; i++)
    {
      IMemento platformMemento = platformMementos[i];
      String platformName = platformMemento.getString(TAG_PLATFORM);
      if (platformName == null)
      {
        continue;
      }

      EnumServerType storedPlatform = EnumServerType.get(platformName);
      if (storedPlatform == null)
      {
        log.debug(MessageFormat.format("Platform filter [{0}] could not be loaded", platformName));
        continue;
      }
      platformList.add(storedPlatform);
    }
    EnumServerType [] platforms = platformList.toArray(new EnumServerType[platformList.size()]);
    // Unlike the element list, the platform list is set even when every entry was dropped, which
    // leaves an empty array.
    fFilterDefinition.setPlatforms(platforms);
  }

  private void restoreElementFilter(IMemento memento)
  {
    IMemento elementFilterMemento = memento.getChild(TAG_ELEMENT_FILTER);
    if (elementFilterMemento == null)
    {
      return;
    }

    IMemento[] elementMementos = elementFilterMemento.getChildren(TAG_CHILD);
    // Load static element list. Elements that are not on the list are not found.
    ETDBElementFilterTreeContentProvider categoryProvider = new ETDBElementFilterTreeContentProvider();
    // Candidate elements come only from platforms that are not in the restored platform filter. A
    // saved element id that exists only under a filtered platform is therefore logged as not found
    // and skipped.
    List<EnumServerType> unfilteredPlatforms = new ArrayList<EnumServerType>(EnumServerType.getAllObjects(EnumServerType.class));
    unfilteredPlatforms.removeAll(Arrays.asList(fFilterDefinition.getPlatforms()));
    ETElementFilterDefinition [] definitions = (ETElementFilterDefinition []) ArrayFactory.castable(categoryProvider.getElements(unfilteredPlatforms.toArray()));

    List<ETElementFilterDefinition> elements = new ArrayList<ETElementFilterDefinition>(definitions.length);
    for (int i = 0; i < elementMementos.length; i++)
    {
      IMemento elementMemento = elementMementos[i];
      String elementDefinitionId = elementMemento.getString(TAG_ELEMENT);
      if (elementDefinitionId == null)
      {
        continue;
      }
      
      // find searches each root and its descendants depth-first and returns the first node whose
      // id equals the saved id.
      ETElementFilterDefinition element = find(definitions, elementDefinitionId);
      if (element == null)
      {
        log.debug(MessageFormat.format("No filter was found for database element [{0}]", elementDefinitionId));
      }
      else
      {
        elements.add(element);
      }
      if (log.isTraceEnabled()) 
      {
        String res = (element != null ? " YES" : " NO");
        log.trace("--- "+elementDefinitionId+res);
      }
    }
    // When no saved id matched, the definition keeps the elements it was created with instead of
    // receiving an empty array.
    if (!elements.isEmpty())
    {
      fFilterDefinition.setElements((ETElementFilterDefinition []) ArrayFactory.castable(elements.toArray()));
    }
  }

  private ETElementFilterDefinition find(ETElementFilterDefinition [] definitions, String elementDefinitionId)
  {
    for (int i = 0; i < definitions.length; i++)
    {
      ETElementFilterDefinition element = definitions[i];
      ETElementFilterDefinition elementDefinition = findHelper(element, elementDefinitionId);
      if (elementDefinition != null)
      {
        return elementDefinition;
      }
    }
    return null;
  }

  /**
   * Checks the node itself before recursing into its children. The saved id is the receiver of
   * equals, so it must be non-null; restoreElementFilter skips null ids before calling find.
   */
  private ETElementFilterDefinition findHelper(ETElementFilterDefinition parent, String elementDefinitionId)
  {
    if (elementDefinitionId.equals(parent.getId()))
    {
      return parent;
    }

    for (Iterator<ETElementFilterDefinition> iter = parent.getChildren().iterator(); iter.hasNext();)
    {
      ETElementFilterDefinition child = iter.next();
      ETElementFilterDefinition childRes = findHelper(child, elementDefinitionId);
      if (childRes != null)
      {
        return childRes;
      }
    }
    return null;
  }
}
