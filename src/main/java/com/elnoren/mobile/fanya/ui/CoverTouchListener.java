/*
 * Toggles the fragment's top bar on each touch-down over the cover view. Showing the bar schedules
 * hideTopRunnable after 5000 ms, and hiding it cancels that pending run.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.MotionEvent;
import android.view.View;

class CoverTouchListener  implements View.OnTouchListener {
	final PptImageFragment fragment;
	CoverTouchListener(PptImageFragment fragment1){
		fragment = fragment1;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (fragment.pptTop.getVisibility() == View.GONE) {
					fragment.pptTop.setVisibility(View.VISIBLE);
					fragment.handler.postDelayed(fragment.hideTopRunnable, 5000);
				} else {
					fragment.handler.removeCallbacks(fragment.hideTopRunnable);
					fragment.pptTop.setVisibility(View.GONE);
				}
				break;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
