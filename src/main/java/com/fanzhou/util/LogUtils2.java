/*
 * Writes debug and info log lines; String.valueOf turns a null message into the text "null".
 */
package com.fanzhou.util;

import android.util.Log;

/**
 * 调试日志。
 */
public class LogUtils2 {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
