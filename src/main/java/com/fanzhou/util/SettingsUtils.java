/*
 * Records a one-time flag in the settings preferences file, the same file PreferenceUtils writes
 * to.
 */
package com.fanzhou.util;

import android.content.Context;

/**
 * 设置页的本地记录。
 */
public class SettingsUtils {

    /** 记下用户已打开过微博管理。 */
    public static void markWeiboManagerOpened(Context context) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("weiboManagerOpened", true).apply();
    }
}
