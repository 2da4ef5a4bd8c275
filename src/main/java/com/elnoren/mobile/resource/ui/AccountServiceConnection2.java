/*
 * Hooks the bound account service into SubscriptionFragment: the binder is stored on the fragment
 * and gets the fragment's login and logout listeners.
 */
package com.elnoren.mobile.resource.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class AccountServiceConnection2 implements ServiceConnection {

    final SubscriptionFragment host;

    AccountServiceConnection2(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the bound service to hand back an AccountService.AccountBinder.
        host.loginChecker = (AccountService.AccountBinder) service;
        host.loginChecker.addLoginListener(host.loginListener);
        host.loginChecker.addLogoutListener(host.logoutListener);
        // resourceLoader may still be null when the service binds, and then it gets no checker
        // here.
        if (host.resourceLoader != null) {
            host.resourceLoader.setLoginChecker(host.loginChecker);
        }
    }

}
