/*
 * Button handler for the logout confirmation that only closes the dialog, so nothing is sent and
 * the session stays as it was.
 */
package com.elnoren.mobile.login.ui;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Closes the logout confirmation without logging out.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final PersonProfileFragment fragment;
    final Dialog dialog;

    CancelClickListener(PersonProfileFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Closes the dialog held in the field, not the one passed in.
        dialog.dismiss();
    }
}
