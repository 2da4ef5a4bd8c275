/*
 * Binds a PersonProfileFragment to the account service: once connected, the binder is stored on
 * the fragment and the fragment's login and logout listeners are registered on it.
 */
package com.elnoren.mobile.login.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AccountServiceConnection2 implements ServiceConnection {

    final PersonProfileFragment loginFragment;

    AccountServiceConnection2(PersonProfileFragment pPF) {
        this.loginFragment = pPF;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder leaves accountService and the listeners untouched.
        if (service != null) {
            loginFragment.accountService = (AccountService.AccountBinder) service;
            loginFragment.accountService.addLoginListener(loginFragment.loginListener);
            loginFragment.accountService.addLogoutListener(loginFragment.accountUpdateListener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
