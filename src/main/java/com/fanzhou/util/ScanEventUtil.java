/*
 * Sends analytics events for an ISBN that was scanned or typed in; each method sends one fixed
 * event id with no extra attributes.
 */
package com.fanzhou.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 扫描 ISBN 和手动输入 ISBN 的统计事件。
 */
public class ScanEventUtil {

    public static void onScanResult(Context context) {
        MobclickAgent.onEvent(context, "scanIsbn");
    }

    public static void onInputIsbn(Context context) {
        MobclickAgent.onEvent(context, "inputIsbn");
    }
}
