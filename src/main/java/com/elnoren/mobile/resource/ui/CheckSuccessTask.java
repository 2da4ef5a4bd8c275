/*
 * Runs a background HTTP check and reduces the JSON reply to one boolean. doInBackground formats
 * the first parameter into the success-check URL, fetches it and reads the "succ" flag.
 * onPostExecute then hands the result to onPostResult, which by default only calls the base
 * AsyncTask hook, so subclasses override onPostResult to act on the outcome.
 */
package com.elnoren.mobile.resource.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

class CheckSuccessTask extends AsyncTask<String, Void, Boolean> {
    MyAndFriendsSubDataFragment fragment;
    public CheckSuccessTask(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return requestSuccess(params);
    }

    protected Boolean requestSuccess(String... params) {
        boolean result;
        // params[0] must be present; an empty params array throws here, before the try block and
        // outside its catch.
        String url = String.format(ApiUrls.getSuccessCheckUrl(), params[0]);

        try {
            String data = HttpUtils.getContent(url);
            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                // optBoolean yields false when "succ" is missing or not a boolean, so such a reply
                // reads as a negative answer.
                result = jsonObject.optBoolean("succ");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null body or any exception during fetching or JSON parsing ends here with the same
        // false as a negative answer.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onPostResult(result);
    }

    protected void onPostResult(Boolean result) {
        super.onPostExecute(result);
    }
}
