/*
 * Click listener that makes the view it is attached to act like the system back key on the scan
 * instructions screen.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class GroupScanBackListener implements View.OnClickListener {
	final GroupScanInstructionsActivity activity;

	GroupScanBackListener(GroupScanInstructionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
