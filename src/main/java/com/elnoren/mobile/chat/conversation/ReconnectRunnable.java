/*
 * Delayed task from ConnectionListener that retries login through ChatManager.reconnect, with no
 * callback.
 */
package com.elnoren.mobile.chat.conversation;

class ReconnectRunnable implements Runnable {

	final ConnectionListener listener;

	ReconnectRunnable(ConnectionListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.manager.reconnect();
	}

}
