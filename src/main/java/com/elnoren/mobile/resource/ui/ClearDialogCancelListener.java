/*
 * Dismisses the dialog that was clicked and leaves the history untouched.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

/**
 * Closes the clear-history dialog and keeps the history.
 */
class ClearDialogCancelListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment fragment;

    ClearDialogCancelListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the clicked dialog itself, so no dialog reference has to be kept.
        dialog.dismiss();
    }
}
