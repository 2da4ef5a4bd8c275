/*
 * Handles the reply to the add-member request from BuildPersonActivity: it hides the wait view,
 * then either closes the activity or keeps it open with a toast.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * Closes the screen once the person is in the department; otherwise shows why not.
 */
class AddPersonResultListener extends TaskListener {
    final BuildPersonActivity activity;

    AddPersonResultListener(BuildPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        activity.waitView.setVisibility(View.GONE);
        TMsg msg = (TMsg) result;
        // Only result 1 counts as success; a null reply or any other code falls to the error
        // toast.
        if (msg != null && msg.getResult() == 1) {
            BuildPersonActivity.dataChanged = true;
            activity.finish();
        } else {
            // A null or empty server message is replaced by the fixed retry text.
            String error = msg == null ? null : msg.getErrorMsg();
            ToastUtils.showText(activity, error == null || error.length() == 0 ? "添加失败，请稍后再试" : error);
        }
    }
}
