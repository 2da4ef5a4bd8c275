/*
 * Negative-button handler for the delete confirmation: a click only dismisses the ConfirmDialog it
 * was built with, so the selection and the list stay as they were.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	
	final ResourceEditFragment fragment;
	final ConfirmDialog dialog;
	
	CancelDeleteListener(ResourceEditFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.dismiss();
	}
}
