/*
 * Handles changes to the QR-display switch. A logged-out user is sent to login and a checked
 * switch is reverted. When no profile has loaded, the switch is reverted and the load-error dialog
 * is shown. Otherwise the change is passed to handleSwitchRequest as 1 for on and 0 for off.
 */
package com.elnoren.mobile.main.personcenter;

import android.widget.CompoundButton;

class PrivacyCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final PersonCenterFragment fragment;

	PrivacyCheckedListener(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// ensureLoggedIn returns true when logged out and starts the login screen. On that path
		// only an attempt to check the switch is undone; unchecking is left as is.
		if (fragment.ensureLoggedIn()) {
			if (isChecked) {
				fragment.setSwitchChecked(isChecked ? false : true);
			}
		} else {
			if (fragment.userProfile == null) {
				// The switch is reverted because the request needs a profile, and the error dialog
				// offers a retry through QrRetryListener.
				fragment.setSwitchChecked(isChecked ? false : true);
				fragment.showQrLoadError();
			} else {
				fragment.handleSwitchRequest(isChecked ? 1 : 0);
			}
		}
	}

}
