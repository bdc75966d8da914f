package com.lanronia.common.datasource.explorer.contrib;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;

/**
 * Adds to the datasource explorer view: it may wrap the view's composite, hooks into the tree
 * before its input is set, and may answer the view's adapters.
 */
public interface IETDatasourceViewDecorator extends IAdaptable {

	/**
	 * @return the composite the tree, or the next decorator, is made in.
	 */
	public Composite decorateView(Composite parent, IViewPart viewPart);

	public void hookIntoTree(TreeViewer treeViewer);

	/**
	 * Enables or disables the decorator's filters.
	 */
	public void setEnabledFilters(boolean enabled);

	public void dispose();
}
