/*
 * Fires a one-off request for a result type on a new thread and reports success through
 * ResultCallback on the thread whose Looper backs this object's Handler.
 */
package com.elnoren.mobile.group.ui;

import android.os.Handler;

import com.elnoren.mobile.ApiUrls;

public class ResultRequester {
    ResultCallback callback;
    Handler handler = new Handler();

    public void request(String loginBbsPwd, int type) {
        String url = ApiUrls.getRequestUrl(loginBbsPwd, type);
        new Thread(new RequestRunnable(this, url, type)).start();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult(int type);
    }
}
