package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

/**
 * Tells how the forward to a friend (or to the picked classes' chats) went (1 sent, otherwise
 * failed) and closes the friend list (or the class picker) with RESULT_OK, as the chat picker does.
 */
class ForwardToFriendCallback extends TaskCallback {
    final Activity activity;

    ForwardToFriendCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        ToastUtils.showText(activity, Integer.valueOf(1).equals(result) ? "已转发" : "转发失败");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
