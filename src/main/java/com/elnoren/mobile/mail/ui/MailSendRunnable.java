/*
 * Posts the compose form on a background thread and turns the answer into a yes or no: only a JSON
 * response with result 1 counts as sent, and a null or unparsable body counts as failed.
 */
package com.elnoren.mobile.mail.ui;

import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

class MailSendRunnable implements Runnable {

    final CreateMailActivity activity;
    final String url;
    final List<NameValuePair> params;

    MailSendRunnable(CreateMailActivity activity, String url, List<NameValuePair> params) {
        this.activity = activity;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        String json = HttpUtils.post(url, params);
        boolean success = false;
        try {
            success = json != null && new JSONObject(json).optInt("result") == 1;
        } catch (Exception e) {
            // 应答无法解析，按失败处理
        }
        // Switching to the UI thread lets onSent touch the activity's views safely from this
        // background result.
        activity.runOnUiThread(new SentRunnable(activity, success));
    }

    static class SentRunnable implements Runnable {
        final CreateMailActivity activity;
        final boolean success;

        SentRunnable(CreateMailActivity activity, boolean success) {
            this.activity = activity;
            this.success = success;
        }

        @Override
        public void run() {
            activity.onSent(success);
        }
    }
}
