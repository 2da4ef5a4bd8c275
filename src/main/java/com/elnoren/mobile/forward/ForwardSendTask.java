/*
 * Posts each prepared form to one URL on a background thread and counts how many replies carry
 * result 1. Loading is shown and the editor's right button is disabled for the whole run, then
 * restored before onForwardSent gets the success count and the total. A failed post does not stop
 * the remaining forms.
 */
package com.elnoren.mobile.forward;

import android.os.AsyncTask;

import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * Posts one forward form after another (one per target group or notebook) and tells the editor
 * how many the server took.
 */
class ForwardSendTask extends AsyncTask<Void, Void, Integer> {

    final ForwardEditorActivity activity;
    final String url;
    final List<List<NameValuePair>> forms;

    ForwardSendTask(ForwardEditorActivity activity, String url, List<List<NameValuePair>> forms) {
        this.activity = activity;
        this.url = url;
        this.forms = forms;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
        // Disabling the button keeps a second tap from starting another send while this one runs.
        activity.setRightEnabled(false);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        int sent = 0;
        // Forms are sent one at a time in list order.
        for (List<NameValuePair> form : forms) {
            try {
                JSONObject result = new JSONObject(HttpUtils.post(url, form));
                // Only a reply whose JSON has "result" equal to 1 counts; a missing key reads as
                // 0.
                if (result.optInt("result") == 1) {
                    sent++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sent;
    }

    @Override
    protected void onPostExecute(Integer sent) {
        activity.hideLoading();
        activity.setRightEnabled(true);
        // With 3 forms and 2 accepted, the editor gets (2, 3) and can tell a partial send.
        activity.onForwardSent(sent, forms.size());
    }
}
