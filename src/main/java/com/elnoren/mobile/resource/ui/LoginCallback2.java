/*
 * Login callback for the subscription fragment that acts only once the user is loaded: it sets the
 * title from the unit and reloads the folder list. The before-load and login-result events are
 * ignored.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class LoginCallback2 implements LoginCallback {

    final SubscriptionFragment host;

    LoginCallback2(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void onLoginResult(LoginResult result) {

    }

    @Override
    public void onUserLoaded(UnitInfo unit, UserInfo user) {
        host.setTitle(unit);
        host.loadFolderList();
    }

}
