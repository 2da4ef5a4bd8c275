/*
 * Serves as the negative button of the leave-editor confirmation: it only dismisses the held
 * ConfirmDialog, so CreateTopicActivity stays open with its content untouched.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/** Stays in the editor. */
class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final ConfirmDialog dialog;

    ConfirmCancelListener(CreateTopicActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
