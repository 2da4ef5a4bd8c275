/*
 * Back button in the title bar; it goes through onBackPressed so it behaves like the system back
 * key.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * Title-bar back button of the login screen.
 */
class BackClickListener implements View.OnClickListener {

    final LoginActivity activity;

    BackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
