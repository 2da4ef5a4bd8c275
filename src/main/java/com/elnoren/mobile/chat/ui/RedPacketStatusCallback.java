/*
 * Reads the pay-status response for a red packet just sent and shows a toast when the server
 * answered but the packet is not paid. A failed request, a non-TMsg result or a paid packet shows
 * nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;

import com.elnoren.mobile.chat.RedPacketPayStatusInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * Tells the sender when the red packet just sent has not been paid, so nobody can open it.
 */
class RedPacketStatusCallback extends TaskCallback {

    final ChattingActivity activity;

    RedPacketStatusCallback(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        // The instanceof test also turns away a null result.
        if (activity.isFinishing() || !(result instanceof TMsg)) {
            return;
        }
        TMsg<RedPacketPayStatusInfo> msg = (TMsg<RedPacketPayStatusInfo>) result;
        RedPacketPayStatusInfo info = msg.getMsg();
        // Status 1 means paid; any other status from a successful response gets the toast, with
        // the server's text or a default.
        if (msg.getResult() == 1 && info != null && info.getStatus() != 1) {
            ToastUtils.showToast(activity, TextUtils.isEmpty(info.getStatusMsg()) ? "红包尚未支付" : info.getStatusMsg());
        }
    }
}
