/*
 * Button listener that closes the ConfirmDialog it was built with.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Dismiss dialog with listener
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final ConfirmDialog dialog;

    CancelDialogListener(MyAndFriendsSubDataFragment.ResourceActionListener holder, ConfirmDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored ConfirmDialog is dismissed rather than the DialogInterface argument,
        // whichever button was pressed.
        this.dialog.dismiss();
    }
}
