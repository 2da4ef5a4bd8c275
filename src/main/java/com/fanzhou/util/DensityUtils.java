package com.fanzhou.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp、sp 和像素的换算，屏幕尺寸。
 */
public class DensityUtils {

    /** dp 换成像素，四舍五入。 */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** sp 换成像素，四舍五入。 */
    public static int sp2px(Context context, float sp) {
        return Math.round(sp * metrics(context).scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** 屏幕宽度换成 dp。 */
    public static int getScreenWidthInDp(Context context) {
        DisplayMetrics metrics = metrics(context);
        return Math.round(metrics.widthPixels / metrics.density);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
