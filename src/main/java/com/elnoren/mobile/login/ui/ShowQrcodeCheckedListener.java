/*
 * Reacts to the show-QR-code switch: with no profile loaded it flips the switch back and reports
 * an error; otherwise it passes 1 for on or 0 for off to onInviteToggle.
 */
package com.elnoren.mobile.login.ui;

import android.widget.CompoundButton;

class ShowQrcodeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PersonProfileFragment loginFragment;

    ShowQrcodeCheckedListener(PersonProfileFragment pPF) {
        this.loginFragment = pPF;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (loginFragment.userProfile == null) {
            loginFragment.setInviteSwitch(!checked);
            loginFragment.showInviteError();
        } else {
            loginFragment.onInviteToggle(checked ? 1 : 0);
        }
    }
}
