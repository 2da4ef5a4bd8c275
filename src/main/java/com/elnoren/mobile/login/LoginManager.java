/*
 * Returns the logged-in user from AccountManager. get and getInstance each build a new instance,
 * and getLoginUser and getUser return the same value.
 */
package com.elnoren.mobile.login;

import android.content.Context;

import com.elnoren.mobile.user.UserInfo;

/**
 * The logged-in user as AccountManager holds it.
 */
public class LoginManager {
    private final AccountManager accountManager;

    private LoginManager(Context context) {
        accountManager = AccountManager.getInstance(context);
    }

    public static LoginManager get(Context context) {
        return new LoginManager(context);
    }

    public static LoginManager getInstance(Context context) {
        return new LoginManager(context);
    }

    public UserInfo getLoginUser() {
        return accountManager.getCurrentUser();
    }

    public UserInfo getUser() {
        return accountManager.getCurrentUser();
    }
}
