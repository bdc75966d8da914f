package com.lanronia.talon.core.model.tree;

/**
 * Event fired by a tree node about its population.
 */
public interface IETTreeNodeEvent {

	public IETTreeNode getNode();

	/**
	 * @return the population action, as IETDBExplorerControl defines them.
	 */
	public int getAction();
}
