package com.lanronia.talon.core.support;

/**
 * A change of a content provider's model, such as its connection state.
 */
public interface IETModelChangeEvent {

	public int getEventType();
}
