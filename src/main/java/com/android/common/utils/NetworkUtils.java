/*
 * Answers whether a network is available by forwarding to com.fanzhou.util.HttpUtils.
 */
package com.android.common.utils;

import android.content.Context;

/**
 * 网络状态。
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.fanzhou.util.HttpUtils.isNetworkAvailable(context);
    }
}
