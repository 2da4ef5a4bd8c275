/*
 * Hides the footer's input panel when a finger first touches the view, and returns false so the
 * view still handles the touch itself.
 */
package com.elnoren.mobile.chat.ui;

import android.view.MotionEvent;
import android.view.View;

class ChattingTouchListener implements View.OnTouchListener {

	final ChattingActivity activity;

	ChattingTouchListener(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.footerFragment.hideInputPanel();
		}
		return false;
	}
}
