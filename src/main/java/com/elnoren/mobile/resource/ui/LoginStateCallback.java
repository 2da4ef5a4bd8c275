/*
 * Login callback that reacts once a user is loaded. It updates the fragment's title for the unit,
 * reloads the home resources and re-enables the load-more footer. The before-load and login-result
 * hooks do nothing.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class LoginStateCallback implements com.elnoren.mobile.login.ui.LoginCallback {
    final MyAndFriendsSubDataFragment fragment;

    LoginStateCallback(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void onUserLoaded(UnitInfo unit, UserInfo userInfo) {
        fragment.updateTitle(unit);
        fragment.loadHomeResources();
        // setLoadEnable comes before reset, so the footer is reset in its enabled state.
        fragment.loadMoreFooter.setLoadEnable(true);
        fragment.loadMoreFooter.reset();
    }

    @Override
    public void onLoginResult(LoginResult result) {

    }
}
