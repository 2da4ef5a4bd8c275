/*
 * Sends analytics events for page resume and pause, named after the context's class, and a
 * separate subscription event.
 */
package com.fanzhou.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件，交给统计服务。
 */
public class StatUtils {

    public static void onResume(Context context) {
        // A context of class MainActivity yields the event id pageResume_MainActivity; two classes
        // with the same simple name share one id.
        MobclickAgent.onEvent(context, "pageResume_" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        MobclickAgent.onEvent(context, "pagePause_" + context.getClass().getSimpleName());
    }

    public static void onAddSubscription(Context context) {
        MobclickAgent.onEvent(context, "addSubscription");
    }
}
