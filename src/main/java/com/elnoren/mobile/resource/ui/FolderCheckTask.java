/*
 * Background check that fills the check URL with the first parameter, fetches it over HTTP and
 * reports the succ flag from the JSON response.
 */
package com.elnoren.mobile.resource.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

class FolderCheckTask extends AsyncTask<String, Integer, Boolean> {
    final FolderShelfFragment fragment;

    FolderCheckTask(FolderShelfFragment f) {
        fragment = f;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return querySuccess(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    protected Boolean querySuccess(String... params) {
        // At least one parameter is required, because params[0] fills the format placeholder of
        // the check URL.
        String url = String.format(ApiUrls.getCheckUrl(), params[0]);
        try {
            String result = HttpUtils.get(url);
            // A null response, text that is not JSON and a network error all yield false, and so
            // does a missing succ field.
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                return obj.optBoolean("succ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void handleResult(Boolean success) {
        super.onPostExecute(success);
    }
}
