/*
 * Forwards screen height and dp-to-pixel conversion to DisplayUtils unchanged, keeping both calls
 * reachable under this class name.
 */
package com.elnoren.core.util;

import android.content.Context;

/**
 * Screen measures; see DisplayUtils.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
