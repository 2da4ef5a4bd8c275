/*
 * Thin wrapper over one private SharedPreferences file. get picks the typed getter from the class
 * of the default value, and put picks the typed setter from the class of the value, so a key
 * should be read with a default of the same type it was written with.
 */
package com.elnoren.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的简单键值存储（SharedPreferences）。get/put 按默认值或取值的类型读写。
 */
public class PrefUtils {

    private static final String PREFS = "elnoren_mobile_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取（String、Integer、Long、Boolean、Float），没有时返回默认值。
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default's type selects the getter, so get(ctx, "count", 0) returns an Integer that
        // the caller must cast. If the key was stored with another type, SharedPreferences throws
        // ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Null and any other type read as a string; a default of 1.5 (Double) is turned into
        // "1.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Values of other types are stored by toString, matching how get reads them. A null
            // value goes through putString(key, null), which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, without returning a
        // result.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
