package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.model.sqlfilter.IFilterStore;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.commons.beans.IETContentProviderInfo;
import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.properties.ETTreeNodeActionFilter;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDBExplorerContentFactory;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IViewPart;

/**
 * Services for the datasource explorer view. Each lookup finds the view by getExplorerViewId() and
 * works through its IETDBExplorerControl adapter.
 */
public class ETDatasourceExplorerContrib implements IETDatasourceExplorerContrib {

	private String viewPartId = "com.lanronia.common.datasource.explorer.dataSourceExplorer";
	
	private IAdapterFactory adapterProvider = null;
	

	/**
	 * Returns the IETContentProviderInfo object for the given server type.
	 */
	public IETContentProviderInfo getContentProviderInfo(EnumServerType serverType) {
		
		return ETDBExplorerContentFactory.instance().getContentProviderInfo(serverType);
	}

	/**
	 * Used to update the explorer tree
	 */
	public void updateNode(String datasourceID){
		IETDBExplorerControl explorer = null;
		// Does nothing when the view is not open, the view gives no explorer control, or no tree
		// node is mapped to datasourceID.
		IViewPart findView = ETWorkbenchUtil.findView(getExplorerViewId());	
		if (findView != null){
			Object obj = findView.getAdapter(IETDBExplorerControl.class);
			if (obj instanceof IETDBExplorerControl) {
				explorer = (IETDBExplorerControl) obj;
			}

			if(explorer != null) {
				IETTreeNode node = ETDatasourceNodeMapping.get(datasourceID);
				if(node != null){
					explorer.updateNode(node, null);
				}
			}
		}
	}
		
	/**
	 * Expands the specified datasource node.
	 * @param datasource
	 */
	public void expandDatasourceNode(IETDatasource datasource) {
		// Does nothing when the view is closed or no tree node matches the datasource.
		IViewPart viewPart = ETWorkbenchUtil.findView(getExplorerViewId());
		if (viewPart != null) {
			IETDBExplorerControl control = (IETDBExplorerControl) viewPart.getAdapter(IETDBExplorerControl.class);
			IETTreeNode node = control.getNodebyModelElement(null, new ETModelElement(ETElementTypeEnum.DATASOURCE, datasource));
			if (node != null) {
				control.expandNode(node);		
			}
		}
	}
	
	public void internalRefreshNode(IFilterStore filterStore) {
		
		// Does nothing when the view is not open in the active page.
		IViewPart dbExplorerViewPart = ETWorkbenchUtil.findView(getExplorerViewId());
		if (dbExplorerViewPart == null) {
			return;
		}
		final IETDBExplorerControl explorerControl = (IETDBExplorerControl)dbExplorerViewPart.getAdapter(IETDBExplorerControl.class);
		
		//Refresh all the connected nodes. For each connected datasource, get the tree node and
		//inform the explorer control to repopulate the tree
		IETDatasource[] datasourceList = ETConfigurationManager.getDatasources();
		for (int i = 0; i < datasourceList.length; i++) {
			final IETDatasource datasource = datasourceList[i];
			IETContentProvider provider = ETConfigurationManager.getContentProviderforDatasource(datasource.getUniqueIdentifier());
			if (provider != null && provider.isConnected()) {
				
				//get datasource specific refresh setting and refresh if specified, otherwise
				//skip (leave the node alone)
				if (! filterStore.getDatasourceSpecificSetting(datasource)) {
					ETModelElement datasourceModel = 
						new ETModelElement(ETElementTypeEnum.DATASOURCE, datasource);
				
					final IETTreeNode datasourceNode = explorerControl.getNodebyModelElement(null, datasourceModel);
					TreeViewer treeViewer = (TreeViewer)explorerControl.getAdapter(TreeViewer.class);
					// Redraw stays off while the node is repopulated, so the tree is painted once
					// rather than once per child. SafeRunner catches and logs an exception from
					// populateNode, so setRedraw(true) still runs. Calling populateNode directly
					// would leave redraw off if it threw.
					treeViewer.getTree().setRedraw(false);
					SafeRunnable populateNode = new SafeRunnable() {
						public void run() throws Exception {
							explorerControl.populateNode(datasourceNode, true );
						}
					};
					
					SafeRunner.run(populateNode);
					treeViewer.getTree().setRedraw(true);
				}
			}
		}
	}
	
	public Object digestInternalXMLFile(String digesterFile, String xmlFile) {
		
		return ETDBExplorerContentFactory.digestInternalXMLFile(digesterFile, xmlFile);
	}

	public String getExplorerViewId() {
		return viewPartId;
	}

	/**
	 * Passes through to the adapter provider when one is set; otherwise
	 * supplies an action filter for IActionFilter requests.
	 * 
	 * @param adaptableObject
	 * @param adapterType
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {

		// When a provider is set, its answer is returned even if null; the action filter is not
		// used as a fallback. Without a provider, each IActionFilter request gets a new filter
		// instance.
		Object object = null;

		if (null != adapterProvider) {
			object = adapterProvider.getAdapter(adaptableObject, adapterType);
		}

		else {

			if (adapterType == IActionFilter.class) {
				object = new ETTreeNodeActionFilter();
			}
		}

		return object;
	}


	/**
	 * Passes through to the adapter provider when one is set; otherwise
	 * reports IActionFilter as the only supported adapter.
	 */
	public Class[] getAdapterList() {

		if (null != adapterProvider) {
			return adapterProvider.getAdapterList();
		}

		// This must list the same types that getAdapter answers when there is no provider.
		Class[] classArray = new Class[1];
		classArray[0] = IActionFilter.class;

		return classArray;
	}
	
	/**
	 * Returns the nodes selected in the explorer view, or an empty selection
	 * if the view is not open.
	 */
	public IStructuredSelection getSelection(){
		
		IViewPart findView = ETWorkbenchUtil.findView(getExplorerViewId());
		// A closed view yields an empty selection rather than null.
		if (findView == null)
			return new TreeSelection();
		
		IETDBExplorerControl explorerControl = 
			(IETDBExplorerControl) findView.getAdapter(IETDBExplorerControl.class);
		return explorerControl.getSelectedNodes();
	}
}
