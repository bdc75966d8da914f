package com.lanronia.talon.core.model.tree;

/**
 * Listens to the population of a tree node.
 */
public interface IETTreeNodeListener {

	public void onPopulationBegin(IETTreeNodeEvent event);

	public void onPopulationEnd(IETTreeNodeEvent event);

	public void onCancelTask(IETTreeNodeEvent event);
}
