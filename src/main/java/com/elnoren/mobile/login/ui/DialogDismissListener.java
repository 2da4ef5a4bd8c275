/*
 * Dialog button listener that only dismisses the ConfirmDialog it was built with; its click does
 * not use the fragment reference it stores.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * dialog dismiss click listener
 */
class DialogDismissListener implements DialogInterface.OnClickListener{

    final UserDetailFragment fragment;
    final ConfirmDialog dialog;

    DialogDismissListener(UserDetailFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
