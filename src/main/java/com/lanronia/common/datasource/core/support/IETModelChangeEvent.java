package com.lanronia.common.datasource.core.support;

/**
 * A change of the datasource model; event type 3 tells that a datasource was updated.
 */
public interface IETModelChangeEvent {

	public int getEventType();

	public Object getSource();
}
