/*
 * Reacts to the homework publish task: before it runs it marks the activity as sending and shows a
 * loading overlay, and afterward it parses the server's JSON reply. A result of 1 clears the draft
 * and then either hands off to loadNoticeById or toasts and finishes; results -1 and -2 reopen the
 * password dialog, whose PublishDialogCallback sends the homework again.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.ToastUtils;

class HomeWorkPublishCallback implements AsyncTaskListener {
    final CreateHomeWorkActivity activity;

    HomeWorkPublishCallback(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateProgress(Object args) {

    }

    @Override
    public void onPreExecute() {
        activity.setSending(true);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("正在发布作业");
    }

    @Override
    public void onPostExecute(Object o) {
        activity.loadingView.setVisibility(View.GONE);
        String jsonStr = (String) o;
        // result stays 0 on an empty reply or unparsable JSON, so the activity is not finished in
        // those cases.
        int result = 0;
        String msg;
        System.out.println("create   json   str   " + jsonStr);
        if (EmptyUtils.isEmpty(jsonStr)) {
            msg = "网络不给力，请稍候再试";
        } else {
            try {
                JSONObject json = new JSONObject(jsonStr);
                result = json.optInt("result");
                if (result == 1) {
                    msg = "发布成功";
                    activity.clearDraft();
                    JSONObject dataObj = json.optJSONObject("data");
                    int homeworkId = dataObj == null ? 0 : dataObj.optInt("id");
                    // Example: the reply {"result":1,"data":{"id":42}}, with at least one class
                    // chosen and one vote attachment, calls loadNoticeById(42) and returns early,
                    // skipping the toast, finish and setSending(false).
                    if (!CreateHomeWorkActivity.info.list_clazz.isEmpty() && homeworkId != 0 &&
                            (!activity.homeworkAttachments.isEmpty() || !activity.voteAttachments.isEmpty() || !activity.qaAttachments.isEmpty())) {
                        activity.loadNoticeById(homeworkId);
                        return;
                    }
                } else {
                    msg = json.optString("errorMsg");
                    if (result == -1 || result == -2) {
                        activity.progressDialog.clearInput();
                        activity.progressDialog.setMessage(msg);
                        activity.progressDialog.setOnPasswordListener(new PublishDialogCallback(this));
                        activity.progressDialog.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON is shown to the user as-is.
                msg = jsonStr;
            }
        }

        ToastUtils.showText(activity, msg);
        if (result == 1) {
            activity.finish();
        }

        activity.setSending(false);
    }
}
