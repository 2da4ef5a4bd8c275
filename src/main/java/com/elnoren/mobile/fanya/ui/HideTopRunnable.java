/*
 * Hides the fragment's top bar; initViews and CoverTouchListener post it with a 5000 ms delay.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class HideTopRunnable implements Runnable {
	final PptImageFragment fragment;
	HideTopRunnable(PptImageFragment fragment1){
		fragment = fragment1;
	}
	@Override
	public void run() {
		fragment.pptTop.setVisibility(View.GONE);
	}
}
