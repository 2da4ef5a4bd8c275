/*
 * Reads the logged-in user's role from the user JSON that AccountManager holds and wraps it in a
 * Model.CurrentUserAuth. Each call reads it afresh, and the provider caches nothing.
 */
package com.elnoren.mobile.main.ui;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.main.Model;

import org.json.JSONObject;

/**
 * 当前用户的管理权限，取自登录时服务器给的用户信息（字段 role）。
 */
public class UserAuthProvider {
    private final FragmentActivity activity;

    private UserAuthProvider(FragmentActivity activity) {
        this.activity = activity;
    }

    public static UserAuthProvider of(FragmentActivity activity) {
        return new UserAuthProvider(activity);
    }

    /** 未登录或没有用户信息时为 null */
    public Model.CurrentUserAuth getCurrentUserAuth() {
        AccountManager accountManager = AccountManager.getInstance(activity);
        String json = accountManager.getCurrentUser().getJsonString();
        if (!accountManager.isLoggedIn() || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Model.CurrentUserAuth auth = new Model.CurrentUserAuth();
            // optInt gives 0 when role is missing or is not a number, so such a user gets role 0
            // rather than null.
            auth.setRole(new JSONObject(json).optInt("role"));
            return auth;
        } catch (Exception e) {
            return null;
        }
    }
}
