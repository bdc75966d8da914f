package com.lanronia.talon.core.support;

/**
 * Listens to the model changes of a content provider.
 */
public interface IETModelChangeListener {

	public void onModelChanged(IETModelChangeEvent event);
}
