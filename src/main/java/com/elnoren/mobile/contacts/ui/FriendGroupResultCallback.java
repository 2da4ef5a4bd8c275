package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * Closes the picker with RESULT_OK once the group's members are saved; a failure shows the
 * server's message and keeps the picker open.
 */
class FriendGroupResultCallback extends TaskListener {
    final ContactListFragment owner;

    FriendGroupResultCallback(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        Activity activity = owner.getActivity();
        if (activity == null) {
            return;
        }
        TMsg msg = (TMsg) result;
        if (msg != null && msg.getResult() == 1) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils.showText(activity, msg == null || msg.getErrorMsg() == null ? "保存失败" : msg.getErrorMsg());
        }
    }
}
