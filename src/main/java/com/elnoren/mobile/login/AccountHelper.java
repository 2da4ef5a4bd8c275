/*
 * Returns the current user from AccountManager; each getInstance call builds a new helper around
 * AccountManager.getInstance(context).
 */
package com.elnoren.mobile.login;

import android.content.Context;

import com.elnoren.mobile.user.UserInfo;

/**
 * The current user as AccountManager holds it.
 */
public class AccountHelper {
    private final AccountManager accountManager;

    private AccountHelper(Context context) {
        accountManager = AccountManager.getInstance(context);
    }

    public static AccountHelper getInstance(Context context) {
        return new AccountHelper(context);
    }

    public UserInfo getUserInfo() {
        return accountManager.getCurrentUser();
    }
}
