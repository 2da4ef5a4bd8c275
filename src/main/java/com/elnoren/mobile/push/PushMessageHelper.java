/*
 * Builds the Intent for a tapped push message. A message with a URL opens the web viewer;
 * otherwise the title and content go to PushNotificationActivity.
 */
package com.elnoren.mobile.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.messagecenter.MessageProfile;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

/**
 * 点开推送消息时要打开的界面：带地址的消息打开网页，其余显示消息内容。
 */
public class PushMessageHelper {

    public static Intent buildIntent(Context context, MessageProfile message) {
        // A null message yields a null Intent, so callers must check before starting it.
        if (message == null) {
            return null;
        }
        // isEmpty treats both null and "" as no URL, so either case falls through to the plain
        // text screen.
        if (!TextUtils.isEmpty(message.getUrl())) {
            WebViewerParams params = new WebViewerParams();
            params.setTitle(message.getTitle());
            params.setUrl(message.getUrl());
            params.setUseClientTool(1);
            Intent intent = new Intent(context, WebAppCommonViewer.class);
            intent.putExtra("webViewerParams", params);
            return intent;
        }
        // Passes the fields under the "title" and "message" keys that PushNotificationActivity
        // reads.
        Intent intent = new Intent(context, PushNotificationActivity.class);
        intent.putExtra("title", message.getTitle());
        intent.putExtra("message", message.getContent());
        return intent;
    }
}
