/*
 * Serves as the positive button of the leave-editor confirmation. The dialog is dismissed before
 * exitActivity is called on CreateTopicActivity, so the dialog is gone before the activity leaves.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/** Leaves the editor without sending (a new topic keeps a draft). */
class ConfirmOkListener implements DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final ConfirmDialog dialog;

    ConfirmOkListener(CreateTopicActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
        activity.exitActivity();
    }
}
