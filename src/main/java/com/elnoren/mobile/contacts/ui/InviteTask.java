/*
 * Shows a sending message while an invitation request runs, then toasts the outcome from the TMsg
 * result. On result 1 it shows the server message, otherwise the error message, and either one is
 * replaced by a fixed text when empty. Apart from the loading view, which is hidden even for a
 * null result, no fragment state changes.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.fanzhou.task.BaseTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

class InviteTask extends BaseTask {
    final ContactSelectFragment owner;

    InviteTask(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadImage.setVisibility(View.GONE);
        owner.loadingText.setText("正在发送邀请，请稍候…");
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        TMsg msg = (TMsg) result;
        if (msg != null) {
            String toastMsg;
            // Only result 1 counts as success; every other value shows the error text.
            if (msg.getResult() == 1) {
                toastMsg = (String) msg.getMsg();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "发送邀请成功";
                }
            } else {
                toastMsg = msg.getErrorMsg();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "发送邀请失败";
                }
            }
            ToastUtils.showText(owner.activity, toastMsg);
        }
        owner.loadingView.setVisibility(View.GONE);
    }
}
