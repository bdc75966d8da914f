/*
 * Connects the datasource explorer view, found by its fixed ID, to the datasource framework and
 * refreshes its tree. Node refreshes go through redrawDataSourceNode, which repopulates a
 * connected datasource's root node with tree redraw switched off. internalRefreshNode does this
 * for every configured datasource, subject to the filter store setting, while updateNode forces it
 * for one datasource. refreshDataSourceExplorer refreshes the whole tree viewer instead, and the
 * digest, expand and adapter methods return null or do nothing.
 */
package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.ETDatasourceImpl;
import com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.model.tree.INodeFactory;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.explorer.ui.tree.ETNodeFactory;
import com.lanronia.common.datasource.explorer.ui.views.ETDatasourceExplorerTree;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewPart;

/**
 * Common IETDatasourceExplorerContrib implementation for the datasource explorer view.
 */
public class ETCommonDatasourceExplorerContrib implements IETDatasourceExplorerContrib
{
    /**
     * @see com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib#digestInternalXMLFile(java.lang.String,java.lang.String)
     */
    public Object digestInternalXMLFile(String digesterFile, String xmlFile)
    {
        // Always null; no XML file is read here.
        return null;
    }

    /**
     * @see com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib#expandDatasourceNode(com.lanronia.common.datasource.core.support.IETDatasource)
     */
    public void expandDatasourceNode(IETDatasource datasource)
    {
    }

    /**
     * @return The explorer view id of this datasource explorer instance.
     */
    public String getExplorerViewId()
    {
        // Both view lookups in this class use this fixed ID.
        return "com.lanronia.common.datasource.explorer.dataSourceExplorer";
    }

    /**
     * Redraws the root node of every connected datasource whose datasource-specific
     * setting in the filter store is not set.
     * 
     * @param filterStore The filter store holding the datasource-specific settings.
     */
    public void internalRefreshNode(IFilterStore filterStore)
    {
        /** 
         * This method currently only rebuilds the root nodes within the datasource
         * explorer.
         */
        IETDatasource[] datasourceList = ETConfigurationManager.getDatasources();
        for (int i = 0; i < datasourceList.length; i++)
        {
            // checkPreferences is true here, so any datasource whose setting is on in the filter
            // store is skipped.
            redrawDataSourceNode(filterStore, datasourceList[i].getUniqueIdentifier(), true);
        }
    }

    private void redrawDataSourceNode(final IFilterStore filterStore, String datasourceUniqueID, boolean checkPreferences)
    {
        IViewPart dbExplorerViewPart = ETWorkbenchUtil.findView(getExplorerViewId());
        // When the explorer view is not open, nothing is redrawn.
        if (dbExplorerViewPart != null)
        {
            final IETDBExplorerControl explorerControl = (IETDBExplorerControl) dbExplorerViewPart.getAdapter(IETDBExplorerControl.class);
            IETContentProvider provider = ETConfigurationManager.getContentProviderforDatasource(datasourceUniqueID);
            // A datasource without a content provider yet has nothing to redraw.
            if (provider == null)
            {
                return;
            }
            IETDatasource datasource = provider.getDatasource();
            // The filter store is queried with a new ETDatasourceImpl built from the datasource's
            // data, not with the provider's own instance.
            IETDatasource tmpDatasource = new ETDatasourceImpl(datasource.getData());
            /**
             * Only a connected datasource is redrawn, and only when preferences are not checked
             * or the datasource-specific setting is not set.
             */
            if (provider.isConnected() && (!checkPreferences || !filterStore.getDatasourceSpecificSetting(tmpDatasource)))
            {
                ETModelElement datasourceModel = new ETModelElement(ETElementTypeEnum.DATASOURCE, datasource);
                // The root node is found through a DATASOURCE model element wrapping the
                // provider's datasource.
                final IETTreeNode datasourceNode = explorerControl.getNodebyModelElement(null, datasourceModel);
                final TreeViewer treeViewer = (TreeViewer) explorerControl.getAdapter(TreeViewer.class);
                // Redraw stays off while the node is repopulated, so the tree is painted once
                // afterwards.
                treeViewer.getTree().setRedraw(false);
                
                // SafeRunner handles an exception from populateNode, so the setRedraw(true) call
                // below is still reached.
                SafeRunner.run(new SafeRunnable()
                {
                    public void run() throws Exception
                    {
                        explorerControl.populateNode(datasourceNode, true);
                    }
                });
                
                treeViewer.getTree().setRedraw(true);
            }
        }
        
    }

    /**
     * @see com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib#updateNode(com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore, java.lang.String)
     */
    public void updateNode(IFilterStore filterStore, String datasourceID)
    {
        // With checkPreferences false the node is redrawn whatever the filter store setting, as
        // long as the datasource is connected.
        redrawDataSourceNode(filterStore, datasourceID, false);
    }

    /**
     * Returns null, and getAdapterList below also returns null, so this contributor offers no
     * adapters.
     */
    public Object getAdapter(Object adaptableObject, Class adapterType)
    {
        return null;
    }

    public Class[] getAdapterList()
    {
        return null;
    }

	public INodeFactory getNodeFactory() {
		// Every call returns the shared ETNodeFactory instance.
		return ETNodeFactory.getInstance();
	}

	public void refreshDataSourceExplorer(boolean updateLabels) {
		  // Unlike redrawDataSourceNode, this looks the view up on the active window's active
		  // page.
		  IViewPart dbExplorerViewPart = ETWorkbenchUtil.
				getActiveWorkbenchWindow().
				getActivePage().
				findView(getExplorerViewId());

		  if(dbExplorerViewPart!=null)
		  {
			  // The adapter result is cast to ETDatasourceExplorerTree, so the view must answer
			  // TreeViewer with that type or with null.
			  TreeViewer datasourceExplorer = (ETDatasourceExplorerTree)dbExplorerViewPart.getAdapter(TreeViewer.class);
			  		// A disposed tree control is not refreshed.
			  		if(datasourceExplorer!=null && !datasourceExplorer.getControl().isDisposed())
			  		{
			  			try{
			  			   datasourceExplorer.getControl().setRedraw(false);
			  			   // updateLabels true also updates the labels of elements already in the tree.
			  			   datasourceExplorer.refresh(updateLabels);
			  			}finally{
			  			   // The finally block turns redraw back on even if refresh throws.
			  			   datasourceExplorer.getControl().setRedraw(true);
			  			}
			  		} 	  
		  }
	}

}
