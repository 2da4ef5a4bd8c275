/*
 * dp2px forwards to DisplayUtils.dp2px, so both classes round the same way.
 */
package com.elnoren.core.util;

import android.content.Context;

/**
 * Screen measures; see DisplayUtils.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
