package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * Shows page 1 of the login flipper and moves the tab indicator under its tab.
 */
class RightTabListener implements View.OnClickListener {

    final LoginActivity activity;

    RightTabListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moveIndicator(1);
        activity.loginFlipper.setDisplayedChild(1);
    }
}
