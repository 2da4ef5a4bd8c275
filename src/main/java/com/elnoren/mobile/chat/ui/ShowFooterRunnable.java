/*
 * When run, makes the activity's chat list view visible.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class ShowFooterRunnable implements Runnable {

	final ChattingActivity activity;

	ShowFooterRunnable(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.chatListView.setVisibility(View.VISIBLE);
	}
}
