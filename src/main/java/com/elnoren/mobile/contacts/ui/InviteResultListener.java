package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * Tells the user whether the invitation to a phone contact was sent.
 */
class InviteResultListener extends TaskListener {
    final SystemContactsFragment fragment;

    InviteResultListener(SystemContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!fragment.isAdded()) {
            return;
        }
        TMsg msg = (TMsg) result;
        boolean sent = msg != null && msg.getResult() == 1;
        ToastUtils.showText(fragment.activity, sent ? "已发送邀请" : "发送邀请失败");
    }
}
