/*
 * Binds the fragment to the account service. Once the service connects, the returned binder is
 * stored on the fragment and the fragment's login and logout listeners are registered on it. The
 * binder also becomes the resource operator's login checker.
 */
package com.elnoren.mobile.resource.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

class AccountServiceConnection implements ServiceConnection {
    final MyAndFriendsSubDataFragment fragment;

    AccountServiceConnection(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.accountServiceConnection = (AccountService.AccountBinder) service;
        fragment.accountServiceConnection.addLoginListener(fragment.loginListener);
        fragment.accountServiceConnection.addLogoutListener(fragment.logoutListener);
        // If the resource operator does not exist yet when the connection arrives, no checker is
        // set here. A disconnect does nothing, so the stored binder stays in place.
        if (fragment.resourceOperator != null) {
            fragment.resourceOperator.setLoginChecker(fragment.accountServiceConnection);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
