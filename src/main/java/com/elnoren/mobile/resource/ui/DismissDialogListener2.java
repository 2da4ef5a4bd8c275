/*
 * Dialog button listener that closes the ConfirmDialog captured at construction.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;
    final ConfirmDialog dialog;

    DismissDialogListener2(MyAndFriendsSubDataFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialogInterface argument is ignored. The stored dialog is closed whichever button
        // was pressed.
        dialog.dismiss();
    }
}
