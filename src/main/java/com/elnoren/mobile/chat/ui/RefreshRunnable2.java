/*
 * When run, asks the adapter reached through the given SendMessageCallback to schedule a list
 * refresh.
 */
package com.elnoren.mobile.chat.ui;

class RefreshRunnable2 implements Runnable {

	final ChatRecordAdapter2.SendMessageCallback refresher;

	RefreshRunnable2(ChatRecordAdapter2.SendMessageCallback refresher) {
		this.refresher = refresher;
	}

	@Override
	public void run() {
		refresher.adapter.scheduleRefresh();
	}
}
