package com.lanronia.common.datasource.explorer.contrib;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;

/**
 * A view decorator that does nothing, for decorators to override what they add.
 */
public abstract class ETDatasourceViewDecorator implements IETDatasourceViewDecorator {

	public Composite decorateView(Composite parent, IViewPart viewPart) {
		return parent;
	}

	public void hookIntoTree(TreeViewer treeViewer) {
	}

	public void setEnabledFilters(boolean enabled) {
	}

	public void dispose() {
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
