/*
 * Forwards one login progress update to the caller's callback on the handler thread. It does
 * nothing when login2 got no callback, as with reconnect.
 */
package com.elnoren.mobile.chat.conversation;

class LoginProgressRunnable implements Runnable {

	final LoginCallback parent;
	final int progress;
	final String message;

	LoginProgressRunnable(LoginCallback parent, int msgType, String msg) {
		super();
		this.parent = parent;
		this.progress = msgType;
		this.message = msg;
	}

	@Override
	public void run() {
		if (parent.callback != null)
			parent.callback.onProgress(progress, message);
	}
}
