/*
 * Follows an invitation code check for InvitationCodeActivity: back is blocked and the progress
 * view shown while the task runs, and the finished TMsgNew result picks the next step. Result
 * codes 1 to 3 start automatic login, 4 to 6 pass the message to completeValue, and any other code
 * shows the server's error text or a fixed fallback.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Result of checking an invitation code on InvitationCodeActivity (same meanings as
 * InvitationCallback).
 */
class InvitationCodeListener extends TaskCallback {

    final InvitationCodeActivity activity;

    InvitationCodeListener(InvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // backEnabled is switched back on in onPostExecute, so back is blocked only while the task
        // runs.
        activity.backEnabled = false;
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        activity.backEnabled = true;
        activity.progressView.setVisibility(View.GONE);
        TMsgNew<ValidInvitationCodeResult> res = (TMsgNew<ValidInvitationCodeResult>) result;
        int code = res.getResult();
        // The success message is shown before the branch, so it appears for every result code,
        // including failures.
        if (!StringUtils.isEmpty(res.getMsgOK())) {
            ToastUtils.showText(activity, res.getMsgOK());
        }
        // Example: code 2 calls startAutoLogin, 5 calls completeValue, and 0 or 7 falls through to
        // the error toast.
        if (code >= 1 && code <= 3) {
            activity.startAutoLogin();
        } else if (code >= 4 && code <= 6) {
            activity.completeValue(res.getMsg());
        } else {
            ToastUtils.showText(activity, StringUtils.isEmpty(res.getErrorMsg()) ? "邀请码无效" : res.getErrorMsg());
        }
    }
}
