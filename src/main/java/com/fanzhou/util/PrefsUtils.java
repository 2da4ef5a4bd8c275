/*
 * Keeps the login state in a private preferences file: onLogin sets the flag and the time, and
 * onLogout empties the file.
 */
package com.fanzhou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录状态的本地记录：登录时记下时间，退出时清掉。
 */
public class PrefsUtils {

    private static final String PREFS = "login_state";

    public static void onLogin(Context context) {
        prefs(context).edit().putBoolean("loggedIn", true).putLong("loginTime", System.currentTimeMillis()).apply();
    }

    public static void onLogout(Context context) {
        // clear() removes every key in login_state, not just the two keys onLogin writes.
        prefs(context).edit().clear().apply();
    }

    /**
     * Both writers go through this method, so they always share one file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
