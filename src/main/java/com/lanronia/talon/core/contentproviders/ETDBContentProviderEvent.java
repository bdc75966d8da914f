package com.lanronia.talon.core.contentproviders;

import com.lanronia.talon.core.support.IETModelChangeEvent;

/**
 * A change of a database content provider's connection: 0 connected, 1 disconnected or
 * failed, 2 connecting.
 */
public class ETDBContentProviderEvent implements IETModelChangeEvent {

	private final int eventType;

	public ETDBContentProviderEvent(int eventType) {
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
