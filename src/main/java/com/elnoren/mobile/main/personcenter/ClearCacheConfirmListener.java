/*
 * Positive button of the close-QR-switch confirm dialog: it dismisses the dialog and asks the
 * server to turn the QR display off with loadQrCode(0).
 */
package com.elnoren.mobile.main.personcenter;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

	final PersonCenterFragment fragment;

	ClearCacheConfirmListener(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.loadQrCode(0);
	}

}
