/*
 * Dialog button handler that only dismisses the dialog; onClick never reads the stored
 * PersonProfileFragment reference.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final PersonProfileFragment loginFragment;

    DismissDialogListener(PersonProfileFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
