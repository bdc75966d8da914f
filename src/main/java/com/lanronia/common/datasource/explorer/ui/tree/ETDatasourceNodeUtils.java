package com.lanronia.common.datasource.explorer.ui.tree;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.ETExplorerManager;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IViewPart;

/**
 * Shows the nodes of the registry tree in the datasource explorer view.
 */
public final class ETDatasourceNodeUtils {

	private static final ETDatasourceNodeUtils instance = new ETDatasourceNodeUtils();

	private ETDatasourceNodeUtils() {
	}

	public static ETDatasourceNodeUtils getInstance() {
		return instance;
	}

	private TreeViewer getViewer() {
		IViewPart view = ETWorkbenchUtil.findView(ETExplorerManager.getInstance().getExplorerContrib().getExplorerViewId());
		return view == null ? null : view.getAdapter(TreeViewer.class);
	}

	/**
	 * Refreshes the node's subtree in the explorer view, if it is open.
	 */
	public void refreshNode(IETDatasourceNode node, boolean updateLabels) {
		TreeViewer viewer = getViewer();
		if (viewer != null && node != null) {
			viewer.refresh(node, updateLabels);
		}
	}

	/**
	 * Updates the node's label and image in the explorer view, if it is open.
	 */
	public void updateNode(IETDatasourceNode node, String[] properties) {
		TreeViewer viewer = getViewer();
		if (viewer != null && node != null) {
			viewer.update(node, properties);
		}
	}

	/**
	 * @return the group image, or the datasource image for its connection state.
	 */
	public Image getNodeImage(IETDatasourceNode node) {
		if (node.getType() != ETDatasourceEnum.DATASOURCE) {
			return ETIconManager.getSharedCachedImage(ETSharedImageEnum.DATASOURCE_GROUP);
		}
		ServerIdentifier server = (ServerIdentifier) ((IETDatasource) node.getData()).getData();
		return ETIconManager.getSharedCachedImage(ETExplorerManager.getInstance().getConnectionStatusProvider()
				.isConnectedDatasource(server) ? ETSharedImageEnum.DATASOURCE : ETSharedImageEnum.DATASOURCE_NOT_CONNECTED);
	}
}
