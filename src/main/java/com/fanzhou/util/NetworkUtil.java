/*
 * Answers network and Wi-Fi availability by asking HttpUtils, passing the context through
 * unchanged.
 */
package com.fanzhou.util;

import android.content.Context;

/**
 * 网络状态，同 HttpUtils。
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return HttpUtils.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return HttpUtils.isWifiConnected(context);
    }
}
