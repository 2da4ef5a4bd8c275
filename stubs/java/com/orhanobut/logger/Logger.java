/* Stand-in for the Logger library (com.orhanobut:logger, not served): writes through android.util.Log. */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
