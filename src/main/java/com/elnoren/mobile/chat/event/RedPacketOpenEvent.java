package com.elnoren.mobile.chat.event;

import android.content.Context;

/**
 * A red packet card was tapped in the given screen; that screen opens the packet.
 */
public class RedPacketOpenEvent {

	private final Context activity;
	private final String redPacketId;

	public RedPacketOpenEvent(Context activity, String redPacketId) {
		this.activity = activity;
		this.redPacketId = redPacketId;
	}

	public Context getActivity() {
		return activity;
	}

	public String getRedPacketId() {
		return redPacketId;
	}
}
