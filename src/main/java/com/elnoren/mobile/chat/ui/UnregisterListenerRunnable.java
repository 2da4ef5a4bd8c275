/*
 * When run, removes the activity's messageListener from EMChatManager. This must be the same
 * instance that RegisterListenerRunnable added.
 */
package com.elnoren.mobile.chat.ui;

import com.easemob.chat.EMChatManager;

class UnregisterListenerRunnable implements Runnable {

	final ChattingActivity activity;

	UnregisterListenerRunnable(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		EMChatManager.getInstance().unregisterEventListener(activity.messageListener);
	}
}
