package com.lanronia.common.datasource.explorer.ui.views;

import com.lanronia.common.datasource.explorer.events.IETDatasourceTreeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.navigator.CommonDragAdapter;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * The tree viewer of the datasource explorer. It gives access to the items of an element's
 * children and tells its tree listeners when an expand marker is updated and when an element is
 * refreshed on request.
 */
public class ETDatasourceExplorerTree extends CommonViewer {

	/**
	 * Null while the viewer's constructor refreshes, before the fields are set.
	 */
	private final List<IETDatasourceTreeListener> treeListeners = new CopyOnWriteArrayList<IETDatasourceTreeListener>();

	public ETDatasourceExplorerTree(String viewerId, Composite parent, int style) {
		super(viewerId, parent, style);
	}

	/**
	 * Keeps the navigator's drag support; the explorer's drop adapter is added by the view.
	 */
	protected void initDragAndDrop() {
		CommonDragAdapter dragAdapter = createDragAdapter();
		addDragSupport(DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK, dragAdapter.getSupportedDragTransfers(), dragAdapter);
	}

	public void addTreeListener(IETDatasourceTreeListener listener) {
		treeListeners.add(listener);
	}

	private List<IETDatasourceTreeListener> getTreeListeners() {
		return treeListeners == null ? List.<IETDatasourceTreeListener> of() : treeListeners;
	}

	/**
	 * @return the elements of the element's child items; a null first element stands for the
	 *         dummy item of a node not expanded yet. Null when the element has no item.
	 */
	public Object[] getChildrenElements(Object element) {
		Widget widget = findItem(element);
		if (widget == null) {
			return null;
		}
		Item[] items = getChildren(widget);
		Object[] elements = new Object[items.length];
		for (int i = 0; i < items.length; i++) {
			elements[i] = items[i].getData();
		}
		return elements;
	}

	/**
	 * Makes the child items of the element's item.
	 */
	public void createChildrenElements(Object element) {
		Widget widget = findItem(element);
		if (widget != null) {
			createChildren(widget);
		}
	}

	protected void updatePlus(Item item, Object element) {
		super.updatePlus(item, element);
		for (IETDatasourceTreeListener listener : getTreeListeners()) {
			listener.onUpdatePlus(item, element);
		}
	}

	public void refresh(Object element, boolean updateLabels) {
		super.refresh(element, updateLabels);
		for (IETDatasourceTreeListener listener : getTreeListeners()) {
			listener.onRefresh(element);
		}
	}
}
