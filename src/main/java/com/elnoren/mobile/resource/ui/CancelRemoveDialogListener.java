/*
 * Closes the confirmation dialog it was given and does nothing else.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Closes the confirmation dialog without acting.
 */
class CancelRemoveDialogListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.FolderItemListener host;
    final ConfirmDialog dialog;

    CancelRemoveDialogListener(FolderShelfFragment.FolderItemListener host, ConfirmDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the ConfirmDialog stored at construction, not the dialog passed to this
        // method; the host is only kept.
        this.dialog.dismiss();
    }
}
