package com.elnoren.mobile.chat.event;

/**
 * Posted when a message of the open chat changes state (voice played, attachment fetched); the chat list redraws.
 */
public class RefreshEvent {

	public RefreshEvent() {
	}
}
