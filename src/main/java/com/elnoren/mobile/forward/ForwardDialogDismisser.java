/*
 * Dialog button handler that only closes the stored ConfirmDialog, whichever button index or
 * interface the click reports.
 */
package com.elnoren.mobile.forward;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Cancels a forward confirmation: only closes the dialog.
 */
final class ForwardDialogDismisser implements DialogInterface.OnClickListener {

    final ForwardActivity activity;
    final ConfirmDialog dialog;

    ForwardDialogDismisser(ForwardActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Closes the dialog given at construction, not the interface passed in.
        dialog.dismiss();
    }
}
