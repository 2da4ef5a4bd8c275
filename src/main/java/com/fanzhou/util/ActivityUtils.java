/*
 * Helpers for leaving a screen with a slide animation.
 */
package com.fanzhou.util;

import android.app.Activity;

/**
 * 界面切换。
 */
public class ActivityUtils {

    /** 右滑返回：关闭界面，向右滑出。 */
    public static void swipeBack(Activity activity) {
        activity.finish();
        // Called after finish so the slide applies to this screen's exit.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
