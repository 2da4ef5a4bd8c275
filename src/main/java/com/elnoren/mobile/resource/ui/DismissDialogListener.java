/*
 * Dismisses the ConfirmDialog captured at construction whenever a dialog button is clicked,
 * whichever button or dialog the click reports.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.FolderItemListener parent;
    final ConfirmDialog dialog;

    DismissDialogListener(FolderShelfFragment.FolderItemListener p, ConfirmDialog d) {
        parent = p;
        dialog = d;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
