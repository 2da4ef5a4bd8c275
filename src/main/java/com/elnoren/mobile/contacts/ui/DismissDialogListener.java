package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Dialog button handler that only closes the ConfirmDialog it was built with, the stored instance
 * rather than the interface passed to onClick.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final ContactSelectFragment owner;
    final ConfirmDialog dialog;

    DismissDialogListener(ContactSelectFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dia, int which) {
        dialog.dismiss();
    }
}
