/*
 * Background work behind ResultRequester.request: fetches the URL as text and posts a
 * CallbackRunnable to the requester's handler.
 */
package com.elnoren.mobile.group.ui;

import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

class RequestRunnable implements Runnable {
    final ResultRequester requester;
    final String url;
    final int type;

    RequestRunnable(ResultRequester resultRequester, String url, int type) {
        this.requester = resultRequester;
        this.url = url;
        this.type = type;
    }

    public void run() {
        try {
            String response = HttpUtils.getString(this.url);
            // Posts only when the body is non-empty, its JSON "result" field equals 1 (a missing
            // field reads as 0), and both callback and handler are set; bad JSON or network errors
            // are only printed.
            if (!(StringUtils.isEmpty(response) || new JSONObject(response).optInt("result") != 1 || this.requester.callback == null || this.requester.handler == null)) {
                this.requester.handler.post(new CallbackRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
