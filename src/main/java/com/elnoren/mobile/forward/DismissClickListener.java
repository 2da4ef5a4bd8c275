/*
 * Dialog button handler that only closes the stored ConfirmDialog and never calls into
 * ForwardActivity, so this button forwards nothing.
 */
package com.elnoren.mobile.forward;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ForwardActivity activity;
    final ConfirmDialog dialog;

    DismissClickListener(ForwardActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
