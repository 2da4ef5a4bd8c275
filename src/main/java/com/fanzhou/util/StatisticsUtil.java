/*
 * Sends one fixed analytics event for a scan result and another for a manual input, with no extra
 * attributes.
 */
package com.fanzhou.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 扫码和手动输入的统计事件。
 */
public class StatisticsUtil {

    public static void recordScanResult(Context context) {
        MobclickAgent.onEvent(context, "scanResult");
    }

    public static void recordManualInput(Context context) {
        MobclickAgent.onEvent(context, "manualInput");
    }
}
