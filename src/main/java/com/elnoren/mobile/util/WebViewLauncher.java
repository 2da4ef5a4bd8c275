/*
 * Opens an address in WebAppViewerActivity by building a WebViewerParams object and passing it in
 * the Intent. launch is open with no title.
 */
package com.elnoren.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * 在应用内的网页界面中打开一个地址。
 */
public class WebViewLauncher {

    public static void launch(Context context, String url) {
        open(context, null, url);
    }

    public static void open(Context context, String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        // With a null title, the params title is left at its default.
        if (title != null) {
            params.setTitle(title);
        }
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        // The key "webViewerParams" is the name under which the params are passed in this Intent.
        intent.putExtra("webViewerParams", params);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
