/*
 * Dialog button handler that closes the stored ConfirmDialog rather than the DialogInterface
 * passed in, whichever button index triggered it.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final GroupMemberFragment activity;
    final ConfirmDialog dialog;

    DismissDialogClickListener(GroupMemberFragment activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int index) {
        dialog.dismiss();
    }
}
