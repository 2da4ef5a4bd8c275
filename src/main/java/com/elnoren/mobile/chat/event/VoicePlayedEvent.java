package com.elnoren.mobile.chat.event;

/**
 * A voice message finished playing; the chat plays the next unplayed one after it.
 */
public class VoicePlayedEvent {

	private final String message;

	public VoicePlayedEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
