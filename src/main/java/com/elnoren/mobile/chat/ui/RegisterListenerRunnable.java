/*
 * When run, registers the activity's messageListener with the EMChatManager singleton.
 * UnregisterListenerRunnable removes that same instance.
 */
package com.elnoren.mobile.chat.ui;

import com.easemob.chat.EMChatManager;

class RegisterListenerRunnable implements Runnable {

	final ChattingActivity activity;

	RegisterListenerRunnable(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		EMChatManager.getInstance().registerEventListener(activity.messageListener);
	}
}
