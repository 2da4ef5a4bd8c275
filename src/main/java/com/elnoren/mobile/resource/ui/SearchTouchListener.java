/*
 * Hides the keyboard on any touch and returns false, so the touched view still handles the event
 * as usual.
 */
package com.elnoren.mobile.resource.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
	final ResourceSearchFragment fragment;

	SearchTouchListener(ResourceSearchFragment resourceSearchFragment) {
		this.fragment = resourceSearchFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.hideKeyboard();
		return false;
	}
}
