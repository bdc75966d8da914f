package com.lanronia.talon.notifier;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * One entry of a notification: a title with an image, a description and links. Items are shown in
 * their natural order.
 */
public abstract class NotificationItem implements Comparable<NotificationItem> {

	private final String title;
	private final ImageDescriptor image;
	private final Collection<ILinkEvent> linkEvents;

	/**
	 * @param image the image shown before the title, or null
	 */
	public NotificationItem(String title, ImageDescriptor image, Collection<ILinkEvent> linkEvents) {
		this.title = title;
		this.image = image;
		this.linkEvents = linkEvents;
	}

	public String getTitle() {
		return title;
	}

	public ImageDescriptor getImage() {
		return image;
	}

	public Collection<ILinkEvent> getLinkEvents() {
		return linkEvents;
	}

	/**
	 * @return the text shown under the title.
	 */
	public abstract String getDescription();
}
