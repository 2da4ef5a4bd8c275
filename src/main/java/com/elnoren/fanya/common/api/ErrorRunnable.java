/*
 * Shows the generic R.string.error_data toast when run. It is posted as a Runnable because a toast
 * must be shown from a thread with a looper.
 */
package com.elnoren.fanya.common.api;

import android.content.Context;
import android.widget.Toast;

import com.elnoren.fanya.aphone.R;

/**
 * 在主线程提示接口出错
 */
class ErrorRunnable implements Runnable {
	private final Context context;

	ErrorRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
	}
}
