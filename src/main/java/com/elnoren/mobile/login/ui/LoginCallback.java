/*
 * Callback for a login flow: called before loading, once unit and user info are loaded, and with
 * the login result.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

public interface LoginCallback {
    public void onBeforeLoad();

    public void onUserLoaded(UnitInfo unitInfo, UserInfo userInfo);

    public void onLoginResult(LoginResult loginResult);
}
