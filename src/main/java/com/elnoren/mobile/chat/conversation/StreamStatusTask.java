package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;

import com.fanzhou.util.HttpUtils;

/**
 * Reports a stream's new status to the server; a failure only leaves the local status.
 */
class StreamStatusTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        try {
            return HttpUtils.getContent(urls[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
