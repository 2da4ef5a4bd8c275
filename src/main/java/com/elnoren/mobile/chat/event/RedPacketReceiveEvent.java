package com.elnoren.mobile.chat.event;

/**
 * Someone opened a red packet; data is the PacketReceiveInfo JSON of the command message.
 */
public class RedPacketReceiveEvent {

	private final String data;

	public RedPacketReceiveEvent(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
