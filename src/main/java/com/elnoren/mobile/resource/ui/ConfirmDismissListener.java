/*
 * Button handler that dismisses the ConfirmDialog it was built with. The fragment reference is
 * stored, but onClick reads only the dialog.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class ConfirmDismissListener implements DialogInterface.OnClickListener {
	final ResourceSearchFragment fragment;
	final ConfirmDialog cDialog;

	ConfirmDismissListener(ResourceSearchFragment resourceSearchFragment,
			ConfirmDialog aDialog) {
		this.fragment = resourceSearchFragment;
		this.cDialog = aDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		cDialog.dismiss();
	}
}
