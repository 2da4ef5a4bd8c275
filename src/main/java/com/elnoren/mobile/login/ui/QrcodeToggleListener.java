/*
 * Dialog handler that resets the fragment's QR code switch to the profile's stored value, where
 * getShowQrcode() of 1 means on, then closes the dialog.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

class QrcodeToggleListener implements DialogInterface.OnClickListener {

    final PersonProfileFragment loginFragment;

    QrcodeToggleListener(PersonProfileFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean checked = loginFragment.userProfile.getShowQrcode() == 1;
        loginFragment.setInviteSwitch(checked);
        dialog.dismiss();
    }
}
