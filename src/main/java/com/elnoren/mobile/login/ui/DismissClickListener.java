/*
 * Dialog button handler that closes the dialog, then asks the owning PersonProfileFragment to load
 * its QR code, passing 0 to loadQrCode.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final PersonProfileFragment loginFragment;

    DismissClickListener(PersonProfileFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        loginFragment.loadQrCode(0);
    }
}
