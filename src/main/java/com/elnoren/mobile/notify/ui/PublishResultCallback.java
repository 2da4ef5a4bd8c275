/*
 * Takes a raw JSON string from an async task and hides the fragment's loading view. It marks the
 * notice read only when the response's result field is 1.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.core.util.StringUtil;
import com.fanzhou.task.AsyncTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

class PublishResultCallback implements AsyncTaskListener {
    final NoticeDetailFragment owner;

    PublishResultCallback(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateProgress(Object progress) {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Object result) {
        // The result must be a String or null, or this cast throws.
        String response = (String) result;
        System.out.println("create   json   str   " + response);
        boolean isResultOk = false;
        // Empty input or invalid JSON leaves isResultOk false, and optInt reads a missing result
        // field as 0.
        if (!StringUtil.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                isResultOk = json.optInt("result") == 1 ? true : false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The loading view is hidden whatever the outcome.
        owner.loadingView.setVisibility(View.GONE);
        if (isResultOk) {
            owner.markNoticeRead();
        }
    }
}
