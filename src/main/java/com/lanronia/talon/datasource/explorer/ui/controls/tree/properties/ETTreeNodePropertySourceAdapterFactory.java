/*
 * Gives the Properties view an IPropertySource for an explorer tree node, built by
 * ETTreeNodePropertyFactory.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Adapts the explorer's tree nodes to the property sources the Properties view shows.
 */
public class ETTreeNodePropertySourceAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// The cast throws ClassCastException for an object that is not an ETTreeNode; any adapter
		// type other than IPropertySource gets null.
		return adapterType == IPropertySource.class
				? adapterType.cast(ETTreeNodePropertyFactory.getPropertySource((ETTreeNode) adaptableObject))
				: null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		// Lists the same single type that getAdapter answers.
		return new Class<?>[] { IPropertySource.class };
	}
}
