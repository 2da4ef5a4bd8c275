/*
 * Reads the display metrics from the context's resources on each call. dpToPx and the forwarding
 * util classes all come back to dp2px.
 */
package com.elnoren.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and the screen's size, from the context's display metrics.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10dp at density 1.5 is 15px, and 3dp at 1.5 is 4.5, which
        // rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
