/*
 * Reloads the library for the newly signed-in account once its user is loaded; the other two login
 * callbacks do nothing.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.LoginListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * After a sign-in the library belongs to another account: it is synced and shown again.
 */
class AccountLoginListener implements LoginListener {
    final MyAndFriendsSubDataFragment fragment;

    AccountLoginListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeforeLoad() {
    }

    @Override
    public void onUserLoaded(UnitInfo unitInfo, UserInfo userInfo) {
        // Skipped when the fragment is detached. The fragment's syncStarted flag is cleared before
        // loadHomeResources, so state from the previous account is not carried over.
        if (fragment.isAdded()) {
            fragment.syncStarted = false;
            fragment.loadHomeResources();
        }
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
    }
}
