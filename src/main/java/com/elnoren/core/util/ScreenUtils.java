/*
 * Forwards the screen width query to DisplayUtils unchanged.
 */
package com.elnoren.core.util;

import android.content.Context;

/**
 * Screen measures; see DisplayUtils.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }
}
