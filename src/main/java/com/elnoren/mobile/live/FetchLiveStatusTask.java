/*
 * Looks up one stream's live status over HTTP off the main thread and delivers it to a
 * CountCallback on the main thread. The background step builds the status URL from the first
 * argument, reads the response and parses its livestatus field into a one-entry map keyed by
 * stream name. onPostExecute hands that entry to the callback. An empty body, a missing field or
 * any exception yields null, and then the callback is not called.
 */
package com.elnoren.mobile.live;

import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Task to fetch live status.
 */

class FetchLiveStatusTask extends AsyncTask<String, Void, Map<String, Integer>> {

    final LiveStatusManager manager;
    final CountCallback listener;

    FetchLiveStatusTask(LiveStatusManager manager, CountCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    protected Map<String, Integer> doInBackground(String... args) {
        return parseStatus(args);
    }

    @Override
    protected void onPostExecute(Map<String, Integer> result) {
        onStatusParsed(result);
    }

    protected Map<String, Integer> parseStatus(String... args) {
        String streamName = args[0];
        String url = ApiUrls.getLiveStatusUrl(streamName);
        try {
            String response = HttpUtils.getContent(url);
            if (!StringUtils.isEmpty(response)) {
                JSONObject data = new JSONObject(response);
                String strStatus = data.optString("livestatus");
                if (!StringUtils.isEmpty(strStatus)) {
                    // A livestatus that is not an integer throws NumberFormatException here; the
                    // catch below handles it and the task ends with null.
                    int status = Integer.parseInt(strStatus);
                    Map<String, Integer> result = new HashMap<>();
                    result.put(streamName, status);
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onStatusParsed(Map<String, Integer> result) {
        if (result != null) {
            // parseStatus builds a map with exactly one entry, so the first entry gives back the
            // stream name and its status.
            Map.Entry<String, Integer> entry = result.entrySet().iterator().next();
            listener.onCount(entry.getKey(), entry.getValue());
        }
    }
}
