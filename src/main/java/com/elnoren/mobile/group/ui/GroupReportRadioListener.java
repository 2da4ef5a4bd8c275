/*
 * Enables the report screen's right button once any reason is checked, and stores that radio
 * button's label as the activity's reportReason.
 */
package com.elnoren.mobile.group.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class GroupReportRadioListener implements
		RadioGroup.OnCheckedChangeListener {
	final GroupReportActivity activity;

	GroupReportRadioListener(GroupReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.btnRight.setEnabled(true);
		RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
		// The stored reason is the visible label text, not the button id.
		activity.reportReason = radioButton.getText().toString();
	}

}
