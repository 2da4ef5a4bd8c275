/*
 * Debounces taps with one timestamp shared by every caller.
 */
package com.android.common.utils;

import android.os.SystemClock;

/**
 * 防止连点：距上一次点击不到间隔时算作快速点击。
 */
public class ClickUtils {

    private static final long DEFAULT_INTERVAL = 500L;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /** 距上一次（不算快速点击的那次）不到 interval 毫秒时返回 true。 */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // A fast click leaves lastClickTime unchanged, so the window counts from the last accepted
        // click. With 500 ms, taps at 1000, 1300 and 1600 give false, true and false.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
