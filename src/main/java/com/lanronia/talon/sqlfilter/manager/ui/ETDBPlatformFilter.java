package com.lanronia.talon.sqlfilter.manager.ui;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters the explorer's tree nodes by the platform of their datasource. Nodes that belong to no
 * datasource are always kept.
 */
public class ETDBPlatformFilter extends ViewerFilter {

	private final Set<EnumServerType> platforms = new HashSet<EnumServerType>();

	private final boolean showPlatforms;

	/**
	 * @param showPlatforms true to keep only the nodes of the added platforms, false to hide them
	 */
	public ETDBPlatformFilter(boolean showPlatforms) {
		this.showPlatforms = showPlatforms;
	}

	/**
	 * Removes every platform.
	 */
	public void clear() {
		platforms.clear();
	}

	public void addPlatform(EnumServerType platform) {
		platforms.add(platform);
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (platforms.isEmpty() && !showPlatforms) {
			return true;
		}
		EnumServerType platform = getPlatform(element);
		return platform == null || platforms.contains(platform) == showPlatforms;
	}

	/**
	 * @return the platform of the datasource the element, a tree node, belongs to; null for
	 *         other elements and for nodes outside a datasource
	 */
	static EnumServerType getPlatform(Object element) {
		if (!(element instanceof IETTreeNode)) {
			return null;
		}
		String datasourceID = ((IETTreeNode) element).getDatasourceID();
		IETDatasource datasource = datasourceID == null ? null : ETConfigurationManager.getDatasourcebyID(datasourceID);
		return datasource == null ? null : datasource.getServerType();
	}
}
