/*
 * Dismiss handler for the check-code dialog that stops the fragment's pending resend countdown.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

/**
 * Closing the check-code dialog stops its resend countdown.
 */
class CheckCodeDismissListener implements DialogInterface.OnDismissListener {

    final UserInfoEditFragment fragment;

    CheckCodeDismissListener(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.countdownTask != null) {
            // Zeroing the seconds first keeps a run that is already executing from rescheduling
            // itself.
            fragment.countdownTask.setSecondsLeft(0);
            // Drops any tick already posted to the handler.
            fragment.uiHandler.removeCallbacks(fragment.countdownTask);
            // Clearing the field lets the next dialog start a fresh countdown.
            fragment.countdownTask = null;
        }
    }
}
