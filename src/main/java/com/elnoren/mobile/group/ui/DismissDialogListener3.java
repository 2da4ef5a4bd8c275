/*
 * Dialog button handler that only closes the dialog, so the reply editor stays open and no result
 * is reported back.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {

    final TopicReplyEditorActivity activity;

    DismissDialogListener3(TopicReplyEditorActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
