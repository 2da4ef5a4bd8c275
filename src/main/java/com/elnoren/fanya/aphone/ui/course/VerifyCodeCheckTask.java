package com.elnoren.fanya.aphone.ui.course;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.android.common.utils.HttpUtils;
import com.elnoren.fanya.common.api.ApiUrls;

import org.json.JSONObject;

/**
 * Sends the captcha typed for a chapter: params are class id, knowledge id, code and user id.
 * On success the popup closes and the chapter opens; otherwise the popup tells why.
 */
class VerifyCodeCheckTask extends AsyncTask<String, Void, String> {
    final CourseDetailFragment fragment;
    private boolean passed;

    VerifyCodeCheckTask(CourseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = String.format(ApiUrls.getVerifyCodeCheckUrl(), params[0], params[1], Uri.encode(params[2]), params[3]);
        try {
            JSONObject json = new JSONObject(HttpUtils.doGet(url, null));
            passed = json.optBoolean("status");
            return passed ? params[1] : json.optString("msg", "验证码错误");
        } catch (Exception e) {
            return "网络错误，请重试";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        fragment.waitProgress.setVisibility(View.GONE);
        if (!fragment.isAdded()) {
            return;
        }
        if (passed) {
            fragment.onVerifyPassed(result);
        } else {
            fragment.verifyTip.setText(result);
            fragment.verifyTip.setVisibility(View.VISIBLE);
        }
    }
}
