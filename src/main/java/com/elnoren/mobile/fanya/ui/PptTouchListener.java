/*
 * Toggles the top bar on each finger-down over the slide. Showing the bar schedules the shared
 * hide task three seconds out, and hiding it cancels that task so it cannot fire later. Returning
 * false leaves the touch unconsumed.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.MotionEvent;
import android.view.View;

class PptTouchListener implements View.OnTouchListener {

	final PptLiveFragment fragment;

	PptTouchListener(PptLiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (fragment.topBar.getVisibility() == View.GONE) {
				fragment.topBar.setVisibility(View.VISIBLE);
				fragment.handler.postDelayed(fragment.hideTopBarTask, 3000);
			} else {
				fragment.handler.removeCallbacks(fragment.hideTopBarTask);
				fragment.topBar.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return false;
	}
}
