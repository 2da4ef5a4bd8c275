/*
 * Hides the fragment's top bar, and is posted with a delay so that a shown bar goes away by
 * itself.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class HideTopBarTask implements Runnable {

	final PptLiveFragment fragment;

	HideTopBarTask(PptLiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.topBar.setVisibility(View.GONE);
	}

}
