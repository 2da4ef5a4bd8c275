/*
 * Follows a live stream for the chat activity. On start it saves the params as Gson JSON and sets
 * the stream status to 1. On stop it sets status 4, refreshes the chat list and then clears the
 * saved live state. Updates are ignored.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveParamsListener;
import com.google.gson.Gson;

class LiveEventListener implements LiveParamsListener {

	final ChattingActivity activity;

	LiveEventListener(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(LiveParams params) {
		activity.saveLiveState(new Gson().toJson(params));
		activity.sessionHelper.updateStreamStatus(params.getStreamName(), 1);
	}

	@Override
	public void onUpdate(LiveParams params) {
	}

	@Override
	public void onStop(LiveParams params) {
		activity.sessionHelper.updateStreamStatus(params.getStreamName(), 4);
		activity.refreshChatList();
		activity.clearLiveState();
	}
}
