/*
 * Cancel button handler for the topic deletion confirm dialog: it dismisses the dialog it was
 * built with, not the one passed to onClick, and deletes nothing.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final TopicDeleteClickListener listener;
	final ConfirmDialog dialog;
	
	DeleteCancelListener(TopicDeleteClickListener listener, ConfirmDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}
