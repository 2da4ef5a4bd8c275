/*
 * Reports in the background that a stream has status 4, the value StreamStatusListener treats as a
 * finished live, and logs the server's response. Any exception is printed and dropped, and no
 * result or callback follows.
 */
package com.elnoren.mobile.live;

import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.util.HttpUtils;
import com.orhanobut.logger.Logger;

/**
 * Task to report new live status.
 */

class ReportLiveStatusTask extends AsyncTask<String, Void, String> {

    final LiveStatusManager manager;

    ReportLiveStatusTask(LiveStatusManager manager) {
        this.manager = manager;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String streamName = args[0];
            String url = ApiUrls.updateLiveStatusUrl(streamName, 4);

            String response = HttpUtils.getContent(url);
            Logger.d(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
