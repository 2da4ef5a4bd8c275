package com.elnoren.mobile.common;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;

/**
 * The launch preferences (getString/putString of com.elnoren.mobile.prefs.LaunchPrefs) with keys
 * that belong to the current user.
 */
public class LaunchPrefs extends com.elnoren.mobile.prefs.LaunchPrefs {

    /** 前缀加当前用户 id，例如 "user_avatar_1001" */
    public static String getUserKey(Context context, String prefix) {
        return prefix + AccountManager.getInstance(context).getCurrentUserId();
    }
}
