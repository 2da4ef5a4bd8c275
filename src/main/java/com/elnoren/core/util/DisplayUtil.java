/*
 * Forwards each method to DisplayUtils. dp2px and dpToPx give the same rounded pixels, and
 * getScreenWidth gives the width in pixels from the display metrics.
 */
package com.elnoren.core.util;

import android.content.Context;

/**
 * Screen measures; see DisplayUtils.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }
}
