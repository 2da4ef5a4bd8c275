package com.elnoren.mobile.login.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the AccountService binder to its host. The auto-login screen then listens for the login and
 * starts it unless one for the same account type is already running; the profile screen keeps the
 * binder and listens for logout.
 */
class AccountServiceConnection implements ServiceConnection {

    final AutoLoginActivity autoLoginActivity;
    final UserDetailFragment userDetailFragment;

    AccountServiceConnection(AutoLoginActivity activity) {
        this.autoLoginActivity = activity;
        this.userDetailFragment = null;
    }

    AccountServiceConnection(UserDetailFragment fragment) {
        this.autoLoginActivity = null;
        this.userDetailFragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AccountService.AccountBinder binder = (AccountService.AccountBinder) service;
        if (autoLoginActivity != null) {
            autoLoginActivity.accountBinder = binder;
            binder.addLoginListener(autoLoginActivity.loginListener);
            if (!binder.isLoginTaskRunning(autoLoginActivity.accountType)) {
                autoLoginActivity.startLogin();
            }
        } else {
            userDetailFragment.accountService = binder;
            binder.addLogoutListener(userDetailFragment.accountListener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
