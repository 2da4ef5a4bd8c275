/*
 * UI half of saveOrder: it shows the loading view while SaveOrderTask writes, then hides it,
 * enables back again and finishes the activity.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.fanzhou.task.AsyncTaskListener;

class SaveOrderCallback implements AsyncTaskListener {
	
	final ResourceEditFragment fragment;
	
	SaveOrderCallback(ResourceEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute() {
		fragment.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object result) {
		// If the fragment was detached in the meantime, nothing is touched and the back button
		// stays disabled.
		if (fragment.isAdded()) {
			fragment.loadingView.setVisibility(View.GONE);
			fragment.backButton.setEnabled(true);
			fragment.getActivity().finish();
		}
	}
}
