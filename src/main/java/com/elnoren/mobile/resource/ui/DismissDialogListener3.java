/*
 * Dismisses the ConfirmDialog stored at construction and ignores the DialogInterface passed to
 * onClick. DeleteFolderTask uses it for the OK button of its non-empty-folder message.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener3 implements android.content.DialogInterface.OnClickListener {
	final DeleteFolderTask task;
	final ConfirmDialog dialog;

	DismissDialogListener3(DeleteFolderTask task, ConfirmDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}
