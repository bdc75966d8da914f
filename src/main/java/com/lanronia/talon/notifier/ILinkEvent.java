package com.lanronia.talon.notifier;

/**
 * A link shown in a notification: its text and what clicking it does.
 */
public interface ILinkEvent {

	/**
	 * Does what the link offers.
	 */
	public void fire();

	public String getText();

	/**
	 * @return true if the notification stays open after the link fired, so it can fire again
	 */
	public boolean alwaysTrigger();
}
