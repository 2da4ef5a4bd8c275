/*
 * Wraps android.util.Log under one fixed tag. d and e do the work and the other methods forward to
 * them.
 */
package com.android.common.utils;

import android.util.Log;

/**
 * 日志。
 */
public class LogUtils {

    private static final String TAG = "elnoren";

    public static void d(String message) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(message));
    }

    public static void logDebug(String message) {
        d(message);
    }

    public static void e(String message, Exception e) {
        Log.e(TAG, String.valueOf(message), e);
    }

    public static void error(String message, Exception e) {
        e(message, e);
    }

    public static void logError(String message, Exception e) {
        e(message, e);
    }
}
