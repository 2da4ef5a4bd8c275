/*
 * Dialog confirm handler that closes the dialog and asks the PersonProfileFragment to reload the
 * user profile, passing true to loadUserProfile.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

class PositiveDialogListener implements DialogInterface.OnClickListener {

    final PersonProfileFragment loginFragment;

    PositiveDialogListener(PersonProfileFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        loginFragment.loadUserProfile(true);
    }
}
