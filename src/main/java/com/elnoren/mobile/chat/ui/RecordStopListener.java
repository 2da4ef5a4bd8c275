/*
 * When the record list fires its trigger, loads more records at once and posts a
 * DelayedTriggerRunnable on the main handler to run one second later.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.widget.ChatRecordListView;

class RecordStopListener implements ChatRecordListView.RecordListener {

	final ChattingActivity activity;

	RecordStopListener(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTriggered() {
		activity.chatAdapter.loadMore();
		activity.mainHandler.postDelayed(new DelayedTriggerRunnable(this), 1000);
	}
}
