/*
 * Reads and writes string settings in the private "launch" preferences file. Subclasses use these
 * two static methods with their own keys.
 */
package com.elnoren.mobile.prefs;

import android.content.Context;

/**
 * 启动相关的设置（SharedPreferences "launch"），子类在其上存放各自的键。
 */
public class LaunchPrefs {

    private static final String PREFS = "launch";

    /** 没有时返回空串。 */
    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, so callers cannot tell an absent value from one
        // stored as "".
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background; the new value is visible to getString at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
