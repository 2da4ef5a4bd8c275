/*
 * Reacts to the notice publish task: before it runs it flags the activity as submitting and shows
 * a loading overlay, and afterward it parses the JSON reply. On result 1 it clears the draft,
 * uploads red packets for the new id and then either loads the notice or reports success; other
 * results are toasted, and -1 or -2 also reopen the password dialog through NoticeDialogCallback.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.PublishParams;

import org.json.JSONException;
import org.json.JSONObject;

import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.ToastUtils;

class NoticePublishCallback implements AsyncTaskListener {
    final CreateNoticeActivity activity;
    final PublishParams request;

    NoticePublishCallback(CreateNoticeActivity activity, PublishParams request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onUpdateProgress(Object args) {

    }

    @Override
    public void onPreExecute() {
        activity.setSubmitting(true);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("正在发布...");
    }

    @Override
    public void onPostExecute(Object o) {
        activity.loadingView.setVisibility(View.GONE);
        String jsonStr = (String) o;
        int result = 0;
        // Default failure text; it is replaced by the server's errorMsg, the network message or
        // the raw reply, and it is not shown when result is 1.
        String msg = "发布通知失败";
        System.out.println("create   json   str   " + jsonStr);
        int noticeId = 0;
        if (EmptyUtils.isEmpty(jsonStr)) {
            msg = "网络不给力，请稍候再试";
        } else {
            try {
                JSONObject json = new JSONObject(jsonStr);
                result = json.optInt("result");
                if (result == 1) {
                    activity.clearDraft();
                    JSONObject dataObj = json.optJSONObject("data");
                    noticeId = dataObj == null ? 0 : dataObj.optInt("id");
                    // This runs before the id check, so a reply without data.id passes "0" here.
                    activity.uploadRedPackets("" + noticeId, request);
                    // With id 42 and any class receiver or attachment, loadNotice(42) runs and the
                    // method returns without calling onSendSuccess or setSubmitting(false).
                    if (noticeId != 0 && (!CreateNoticeActivity.selectedReceivers.list_clazz.isEmpty() || !activity.getSubmitAttachments().isEmpty())) {
                        activity.loadNotice(noticeId);
                        return;
                    }
                } else {
                    msg = json.optString("errorMsg");
                    if (result == -1 || result == -2) {
                        activity.progressDialog.clearInput();
                        activity.progressDialog.setMessage(msg);
                        activity.progressDialog.setOnPasswordListener(new NoticeDialogCallback(this));
                        activity.progressDialog.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg = jsonStr;
            }
        }

        if (result == 1) {
            activity.onSendSuccess(noticeId);
        } else {
            ToastUtils.showText(activity, msg);
        }
        activity.setSubmitting(false);
    }
}
