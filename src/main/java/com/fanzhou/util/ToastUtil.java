/*
 * Shows short toasts by forwarding to ToastUtils, so empty text or a null context shows nothing
 * here either.
 */
package com.fanzhou.util;

import android.content.Context;

/**
 * 弹出短提示，同 ToastUtils。
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static void showText(Context context, String text) {
        ToastUtils.showText(context, text);
    }
}
