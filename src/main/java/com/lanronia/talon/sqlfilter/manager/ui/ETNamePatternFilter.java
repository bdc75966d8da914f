package com.lanronia.talon.sqlfilter.manager.ui;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * The name pattern filter of the datasource explorer. The explorer sets no name pattern, so it
 * keeps every element.
 */
public class ETNamePatternFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return true;
	}
}
