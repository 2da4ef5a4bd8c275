/*
 * Negative button of the close-QR-switch dialog: it puts the switch back to the state stored in
 * the profile, for example checked when getShowQrcode() is 1.
 */
package com.elnoren.mobile.main.personcenter;

import android.content.DialogInterface;

class CloseSwitchCancelListener implements DialogInterface.OnClickListener {

	final PersonCenterFragment fragment;

	CloseSwitchCancelListener(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// setSwitchChecked detaches the change listener while setting the state, so this revert
		// does not call handleSwitchRequest again.
		fragment.setSwitchChecked(fragment.userProfile.getShowQrcode() == 1 ? true : false);
		dialog.dismiss();
	}

}
