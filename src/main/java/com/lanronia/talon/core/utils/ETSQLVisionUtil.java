package com.lanronia.talon.core.utils;

import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;

import java.util.Collection;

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
	 * Lets the cache split what was populated for the provider; nothing to do without a cache.
	 */
	public void partitionNode(IETDBContentProvider provider) {
	}
}
