/*
 * LoginCallback that refreshes the PersonProfileFragment after user data loads; the before-load
 * and login-result hooks do nothing.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class UnitUserInfoCallback implements LoginCallback {

    final PersonProfileFragment loginFragment;

    UnitUserInfoCallback(PersonProfileFragment pPF) {
        this.loginFragment = pPF;
    }

    @Override
    public void onBeforeLoad() {
    }

    @Override
    public void onUserLoaded(UnitInfo unit, UserInfo user) {
        // The passed unit and user are ignored; userInfo is reread from AccountManager before the
        // unit account load, the sign update and the info refresh run.
        loginFragment.userInfo = AccountManager.getInstance(loginFragment.activity).getCurrentUser();
        AccountManager.getInstance(loginFragment.activity).getCurrentUnit();
        loginFragment.loadUnitAccount();
        loginFragment.applyUnitSign();
        loginFragment.refreshInfo();
    }

    @Override
    public void onLoginResult(LoginResult result) {
    }
}
