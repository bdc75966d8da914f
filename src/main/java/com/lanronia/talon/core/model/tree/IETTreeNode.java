package com.lanronia.talon.core.model.tree;

import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.support.IETContentProvider;

/**
 * A node of the datasource explorer tree. Its children are filled by its population command,
 * through the content provider of its datasource.
 */
public interface IETTreeNode extends IETPresentationElement, IETDatasourceInfo {

	public IETContentProvider getContentProvider();

	public void setDatasourceID(String datasourceID);

	/**
	 * Populates the children in the background and notifies the listeners.
	 * 
	 * @param actionType the population action, as IETDBExplorerControl defines them
	 * @param refresh true to populate a node that has children already
	 */
	public void populate(int actionType, boolean refresh);

	public void cancelTask();

	public void addListener(IETTreeNodeListener listener);

	public void removeListener(IETTreeNodeListener listener);

	/**
	 * @return true if an object overview can be shown for the node.
	 */
	public boolean hasOverviewInfo();

	/**
	 * Shows the number of children, of the given population size, in the label.
	 */
	public void updateSizeIndicator(int populationSize);
}
