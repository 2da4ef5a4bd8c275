package com.elnoren.mobile.chat.ui;

/**
 * Ends the "loading older messages" spinner a moment after the older records were asked for.
 */
class DelayedTriggerRunnable implements Runnable {

	final RecordStopListener listener;

	DelayedTriggerRunnable(RecordStopListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.chatListView.stopRefreshing();
	}
}
