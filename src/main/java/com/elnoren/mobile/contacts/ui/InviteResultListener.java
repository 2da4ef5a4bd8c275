package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;

import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * Tells the user the server's answer to the invitation of a phone contact.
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
        // the server's own answer (msg, or errorMsg on a failure), as InviteTask shows it
        String answer = msg == null ? null : sent ? (String) msg.getMsg() : msg.getErrorMsg();
        ToastUtils.showText(fragment.activity, !TextUtils.isEmpty(answer) ? answer : sent ? "已发送邀请" : "发送邀请失败");
    }
}
