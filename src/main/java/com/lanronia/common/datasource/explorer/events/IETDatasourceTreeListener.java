package com.lanronia.common.datasource.explorer.events;

import org.eclipse.swt.widgets.Item;

/**
 * Listens to the datasource explorer tree's updates.
 */
public interface IETDatasourceTreeListener {

	/**
	 * The expand marker of an item was updated.
	 */
	public void onUpdatePlus(Item item, Object element);

	/**
	 * An element was refreshed on request.
	 */
	public void onRefresh(Object element);
}
