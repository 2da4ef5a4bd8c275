package com.elnoren.mobile.chat.event;

/**
 * Unread total of the message list, muted conversations left out, for the tab badge.
 */
public class UnreadCountEvent {

	private final int unreadCount;

	public UnreadCountEvent(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
