/*
 * Dialog button handler that only dismisses its dialog; the fragment reference it holds is not
 * used.
 */
package com.elnoren.mobile.main.personcenter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final PersonCenterFragment fragment;

	DismissDialogListener(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
