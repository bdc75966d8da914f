package com.lanronia.common.datasource.core.support;

/**
 * Listens to changes of the datasource model.
 */
public interface IETModelChangeListener {

	public void onModelChanged(IETModelChangeEvent event);
}
