/*
 * Asks the server in the background whether something succeeded: the first argument is formatted
 * into the check-success URL, and the succ flag of the JSON reply becomes the result.
 */
package com.elnoren.mobile.resource.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

class CheckSuccessTask2 extends AsyncTask<String, Integer, Boolean> {

    final SubscriptionFragment host;

    CheckSuccessTask2(SubscriptionFragment outer){
        this.host = outer;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return checkSuccess(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        applyResult(result);
    }

    /**
     * Gives false when the body is null, is not valid JSON, or any exception occurs, and
     * optBoolean also gives false when succ is missing. params[0] is read outside the try, so it
     * must be present.
     */
    protected Boolean checkSuccess(String... params) {
        String url = String.format(ApiUrls.getCheckSuccessUrl(), params[0]);
        try {
            String result = HttpUtils.get(url);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                return jsonObject.optBoolean("succ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void applyResult(Boolean result) {
        super.onPostExecute(result);
    }
}
