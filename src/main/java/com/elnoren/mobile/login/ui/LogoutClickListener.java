/*
 * Confirm handler for logging out. It asks the fragment's account service to log out when one is
 * present, then restarts the app through MobileApplication.restartApp with the fragment's
 * activity; the restart happens even without a service.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.MobileApplication;

/**
 * 退出登录确认
 */
class LogoutClickListener implements DialogInterface.OnClickListener{

    final UserDetailFragment fragment;

    LogoutClickListener(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (fragment.accountService != null) {
            fragment.accountService.logout();
        }
        MobileApplication app = (MobileApplication) fragment.activity.getApplication();
        app.restartApp(fragment.activity);
    }
}
