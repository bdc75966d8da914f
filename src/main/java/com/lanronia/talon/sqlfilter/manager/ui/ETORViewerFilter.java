package com.lanronia.talon.sqlfilter.manager.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides an element when one of its filters hides it.
 */
public class ETORViewerFilter extends ViewerFilter {

	private final List<ViewerFilter> filters = new ArrayList<ViewerFilter>();

	/**
	 * Adds a filter whose hidden elements this filter hides too.
	 */
	public void addFilter(ViewerFilter filter) {
		filters.add(filter);
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		for (ViewerFilter filter : filters) {
			if (!filter.select(viewer, parentElement, element)) {
				return false;
			}
		}
		return true;
	}
}
