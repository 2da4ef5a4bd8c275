package com.fanzhou.bookstore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the bookstore's session (the signed-in user and token) in the app's preferences; empty
 * values end the session.
 */
public class BookstoreUtil {

    static final String PREFS = "bookstore";
    static final String KEY_USER = "user";
    static final String KEY_TOKEN = "token";

    public static void save(Context context, String user, String token) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_USER, user).putString(KEY_TOKEN, token).apply();
    }

    public static void setParams(Context context, String user, String token) {
        save(context, user, token);
    }
}
