/*
 * Writes every message to logcat at error level under the one tag ErrorLogger; the other methods
 * go through log, and the two-argument form puts the caller's tag before the text.
 */
package com.elnoren.video.util;

import android.util.Log;

/**
 * 出错日志：写到 logcat 的 ErrorLogger 标签下。
 */
public class ErrorLogger {
	public static final String TAG = "ErrorLogger";

	public static void log(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void log(String tag, String message) {
		Log.e(TAG, tag + ": " + message);
	}

	public static void logMessage(String message) {
		log(message);
	}

	public static void error(String message) {
		log(message);
	}

	public static void error(String format, Object... args) {
		log(String.format(format, args));
	}
}
