package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * "取消" closes the confirmation and leaves the group as it is.
 */
class ExitDialogCancelListener implements DialogInterface.OnClickListener {
    final GroupListFragment owner;
    final ConfirmDialog dialog;

    ExitDialogCancelListener(GroupListFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
