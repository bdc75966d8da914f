package com.lanronia.talon.core.utils;

import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETSQLVisionExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Access to the SQLVision model cache. No cache is installed with the explorer, so the
 * populations always come from the database.
 */
public final class ETSQLVisionUtil {

	private static final ETSQLVisionUtil instance = new ETSQLVisionUtil();

	private ETSQLVisionUtil() {
	}

	public static ETSQLVisionUtil Instance() {
		return instance;
	}

	/**
	 * @return the cached children of the node, or null when none are cached.
	 */
	public Collection getPopulatedNode(IETTreeNode node, IETDBContentProvider provider) {
		return null;
	}

	/**
	 * @return true if a cached object must be loaded again.
	 */
	public boolean need2ResetFullyLoaded(ObjectRoot object) {
		return false;
	}

	/**
	 * @return the extension that expands the explorer tree below the selected nodes: it collects
	 *         the selected nodes that have no selected ancestor, whose subtrees the expansion then
	 *         reads from the database.
	 */
	public IETSQLVisionExtension getETSQLVisionExtension() {
		return viewer -> {
			List<?> selected = viewer.getStructuredSelection().toList();
			List<IETTreeNode> nodes = new ArrayList<IETTreeNode>();
			for (Object element : selected) {
				IETPresentationElement ancestor = element instanceof IETTreeNode ? ((IETTreeNode) element).getParent() : null;
				while (ancestor != null && !selected.contains(ancestor)) {
					ancestor = ancestor.getParent();
				}
				if (element instanceof IETTreeNode && ancestor == null) {
					nodes.add((IETTreeNode) element);
				}
			}
			return nodes;
		};
	}

	/**
	 * Lets the cache split what was populated for the provider; nothing to do without a cache.
	 */
	public void partitionNode(IETDBContentProvider provider) {
	}
}
