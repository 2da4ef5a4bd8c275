package com.fanzhou.util;

import android.content.Context;

/**
 * dp 换成像素，同 DensityUtils。
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
