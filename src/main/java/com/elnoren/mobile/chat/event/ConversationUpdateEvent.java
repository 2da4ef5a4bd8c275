package com.elnoren.mobile.chat.event;

/**
 * Posted when conversations change (a message arrives or is revoked, a group is saved or deleted); the message lists reload on it.
 */
public class ConversationUpdateEvent {

	public ConversationUpdateEvent() {
	}
}
