/*
 * Dialog button handler that dismisses the ConfirmDialog given at construction and ignores both
 * the clicked dialog and the button index.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final GroupMemberFragment activity;
    final ConfirmDialog dialog;

    DismissDialogListener(GroupMemberFragment activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int index) {
        dialog.dismiss();
    }
}
