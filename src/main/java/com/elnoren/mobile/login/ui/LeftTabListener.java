package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * Shows page 0 of the login flipper and moves the tab indicator under its tab.
 */
class LeftTabListener implements View.OnClickListener {

    final LoginActivity activity;

    LeftTabListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moveIndicator(0);
        activity.loginFlipper.setDisplayedChild(0);
    }
}
