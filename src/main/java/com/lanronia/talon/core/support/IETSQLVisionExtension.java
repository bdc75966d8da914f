package com.lanronia.talon.core.support;

import com.lanronia.talon.core.model.tree.IETTreeNode;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Extension that takes part in expanding the whole explorer tree.
 */
public interface IETSQLVisionExtension {

	/**
	 * @return the nodes of the viewer to expand.
	 */
	public List<IETTreeNode> collectTreeNodes(TreeViewer viewer);
}
