/*
 * Retry button of the QR load-error dialog: it dismisses the dialog and reloads the profile so
 * that the switch can be used once userProfile is set.
 */
package com.elnoren.mobile.main.personcenter;

import android.content.DialogInterface;

class QrRetryListener implements DialogInterface.OnClickListener {

	final PersonCenterFragment fragment;

	QrRetryListener(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.loadUserProfile(true);
	}

}
