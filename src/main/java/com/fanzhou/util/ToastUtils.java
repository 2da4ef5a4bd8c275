/*
 * Each public method ends in toast, which shows nothing for a null context or empty text and
 * otherwise shows the message through the application context. The resource-id variants first turn
 * the id into a string. The network variants show fixed messages.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出提示。show、showText、showToast、showMessage 等都是短提示，showLong 系列是长提示；
 * 空文字不弹。
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // Resource ids reach toast through showToast(Context, int).
        showToast(context, resId);
    }

    public static void showText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        // context.getString runs before toast's null check, so on this path the context must not
        // be null.
        toast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showText(Context context, int resId) {
        // The call goes showText, then showTextRes, then showToast(Context, int).
        showTextRes(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        // LENGTH_LONG; showLongText and showLongToast do the same.
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongText(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showNoNetworkToast(Context context) {
        // Fixed message for a missing network; showNoNetwork forwards here.
        toast(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
    }

    public static void showNoNetwork(Context context) {
        showNoNetworkToast(context);
    }

    public static void showNetworkError(Context context) {
        // Fixed message for a failed connection; showNetworkErrorToast forwards here.
        toast(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
    }

    public static void showNetworkErrorToast(Context context) {
        showNetworkError(context);
    }

    private static void toast(Context context, String text, int duration) {
        // isEmpty lets whitespace-only text through, so a blank message is still shown.
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        // The application context lets the toast outlive the calling activity without holding a
        // reference to it.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
