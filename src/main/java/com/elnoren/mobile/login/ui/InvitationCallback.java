/*
 * Listener for the required-field submission on CompleteValueActivity. It blocks back and shows
 * progress while the request runs, then routes the result code.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Result of submitting a required field: results 1-3 joined the unit, so the user logs in again;
 * 4-6 ask for one more field; anything else shows the error.
 */
class InvitationCallback extends TaskCallback {

    final CompleteValueActivity activity;

    InvitationCallback(CompleteValueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // Back stays disabled until onPostExecute runs.
        activity.backEnabled = false;
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        activity.backEnabled = true;
        activity.progressView.setVisibility(View.GONE);
        // An unchecked cast; the task must deliver a TMsgNew, otherwise this throws.
        TMsgNew<ValidInvitationCodeResult> res = (TMsgNew<ValidInvitationCodeResult>) result;
        int code = res.getResult();
        // The OK message is shown whenever it is present, whatever the result code is.
        if (!StringUtils.isEmpty(res.getMsgOK())) {
            ToastUtils.showText(activity, res.getMsgOK());
        }
        // For example, a result of 2 starts the login again, and a result of 5 passes getMsg to
        // handleInvitation for the next field.
        if (code >= 1 && code <= 3) {
            activity.startAutoLogin();
        } else if (code >= 4 && code <= 6) {
            activity.handleInvitation(res.getMsg());
        } else {
            // Codes outside 1 to 6, including 0, land here; an empty errorMsg falls back to a
            // generic failure text.
            ToastUtils.showText(activity, StringUtils.isEmpty(res.getErrorMsg()) ? "提交失败" : res.getErrorMsg());
        }
    }
}
