package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/** The editor action of the QR code switch toggles it, as a tap would. */
class ConfirmVisibleListener implements TextView.OnEditorActionListener {
    final GroupProfileEditorActivity activity;

    ConfirmVisibleListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.qrCodeSwitch.toggle();
        return true;
    }
}
