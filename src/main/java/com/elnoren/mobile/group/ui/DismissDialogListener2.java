/*
 * Dialog button handler that only dismisses the confirm dialog given at construction; the fragment
 * it holds is not used on a click.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final TopicListFragment topicFragment;
	final ConfirmDialog dialog;
	
	DismissDialogListener2(TopicListFragment f, ConfirmDialog d) {
		topicFragment = f;
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}
