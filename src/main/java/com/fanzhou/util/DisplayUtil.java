package com.fanzhou.util;

import android.content.Context;

/**
 * dp 换成像素和屏幕宽度，同 DensityUtils。
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }
}
