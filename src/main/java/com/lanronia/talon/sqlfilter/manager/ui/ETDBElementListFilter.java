package com.lanronia.talon.sqlfilter.manager.ui;

import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.model.tree.IETTreeNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides the explorer's tree nodes whose element type is hidden for the platform of their
 * datasource.
 */
public class ETDBElementListFilter extends ViewerFilter {

	private final List<ETElementFilterDefinition> elements = new ArrayList<ETElementFilterDefinition>();

	/**
	 * Removes every hidden element type.
	 */
	public void clear() {
		elements.clear();
	}

	/**
	 * Hides the element type of the definition on its platform.
	 */
	public void add(ETElementFilterDefinition element) {
		elements.add(element);
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (elements.isEmpty() || !(element instanceof IETTreeNode)) {
			return true;
		}
		EnumServerType platform = ETDBPlatformFilter.getPlatform(element);
		for (ETElementFilterDefinition definition : elements) {
			if (definition.getPlatform() == platform
					&& definition.getElementType() == ((IETTreeNode) element).getElementType()) {
				return false;
			}
		}
		return true;
	}
}
