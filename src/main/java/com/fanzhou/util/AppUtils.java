/*
 * Reports app launch, third-party login, version and update details as named events to the
 * MobclickAgent analytics library.
 */
package com.fanzhou.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 启动、登录和版本信息的上报，交给统计服务。
 */
public class AppUtils {

    public static void init(Context context) {
        MobclickAgent.onEvent(context, "appLaunch");
    }

    public static void handleLoginSuccess(Context context) {
        MobclickAgent.onEvent(context, "thirdPartyLoginSuccess");
    }

    /** body 是设备、系统、渠道和应用参数的查询串。 */
    public static void sendVersionInfo(Context context, String body) {
        // The query string becomes part of the event id itself; body "os=8" gives the event
        // "versionInfo?os=8".
        MobclickAgent.onEvent(context, "versionInfo?" + body);
    }

    public static void sendUpdateInfo(Context context, String extra) {
        MobclickAgent.onEvent(context, "updateInfo?" + extra);
    }
}
