package com.lanronia.talon.core.contrib;

import com.lanronia.talon.core.model.tree.IETTreeNode;

/**
 * Shows the overview of the database object behind a tree node.
 */
public interface IETObjectOverviewDelegate {

	public void show(IETTreeNode node);
}
