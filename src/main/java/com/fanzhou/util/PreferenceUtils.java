/*
 * Records settings-page events: the time the reading settings last changed, stored locally, and an
 * update-click analytics event.
 */
package com.fanzhou.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置页的记录：阅读设置改动的时间，和点击升级的统计事件。
 */
public class PreferenceUtils {

    /**
     * SettingsUtils writes to this same "settings" file.
     */
    private static final String PREFS = "settings";

    public static void saveRssSettings(Context context) {
        // apply() writes asynchronously, so the call returns before the timestamp reaches disk.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("rssSettingsTime", System.currentTimeMillis()).apply();
    }

    public static void recordUpdateClick(Context context) {
        MobclickAgent.onEvent(context, "updateClick");
    }
}
