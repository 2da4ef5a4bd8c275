package com.elnoren.mobile.chat.event;

/**
 * Posted when the messages tab icon is tapped twice; the list scrolls to the next unread conversation.
 */
public class IconDoubleClickEvent {

	public IconDoubleClickEvent() {
	}
}
