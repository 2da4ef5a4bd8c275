/*
 * Shows or hides the red tag on the fragment's version row when the CacheTask reports whether an
 * update is available; the start callback does nothing.
 */
package com.elnoren.mobile.main.personcenter;

import android.view.View;

import com.elnoren.mobile.main.ui.CacheTask;

class AccountChangeListener implements CacheTask.UpdateListener {

	final PersonCenterFragment fragment;

	AccountChangeListener(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUpdateStart() {

	}

	/**
	 * available true makes the tag VISIBLE and false makes it GONE, so the tag always follows the
	 * latest report. currentVersion is not used here.
	 */
	@Override
	public void updateTagVisibility(boolean available, String currentVersion) {
		if (available) {
			fragment.redTagView.setVisibility(View.VISIBLE);
		} else {
			fragment.redTagView.setVisibility(View.GONE);
		}
	}

}
