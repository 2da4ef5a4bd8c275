/*
 * Shows a server-supplied message as a short toast when run.
 */
package com.elnoren.fanya.common.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 在主线程提示接口返回的消息
 */
class ToastRunnable implements Runnable {
	private final Context context;
	private final String message;

	ToastRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		// Null or empty text shows nothing, so a response without a message produces no blank
		// toast.
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
