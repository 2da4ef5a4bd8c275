/*
 * Dialog confirm handler that logs the user out through the fragment's account service, then
 * restarts the app from the fragment's activity.
 */
package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.elnoren.mobile.MobileApplication;

class LogoutClickListener2 implements DialogInterface.OnClickListener {

    final PersonProfileFragment loginFragment;

    LogoutClickListener2(PersonProfileFragment pPF) {
        this.loginFragment = pPF;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The service may not be bound yet; in that case the restart still happens without a
        // logout call.
        if (loginFragment.accountService != null) {
            loginFragment.accountService.logout();
        }
        MobileApplication application = (MobileApplication) loginFragment.activity.getApplication();
        application.restartApp((Context) loginFragment.activity);
    }
}
