/*
 * Applies a revoke result on the main thread, to which RevokeSendCallback posts it.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.util.ToastUtils;

/**
 * Applies the outcome of a revoke on the main thread.
 */
class RevokeDoneRunnable implements Runnable {

    final RevokeSendCallback callback;
    /**
     * Whether the revoke command reached the server.
     */
    final boolean sent;

    RevokeDoneRunnable(RevokeSendCallback callback, boolean sent) {
        this.callback = callback;
        this.sent = sent;
    }

    @Override
    public void run() {
        ChattingActivity activity = callback.activity;
        // On success the local copy of the message is deleted and the list refreshed; on failure
        // only a toast appears.
        if (sent) {
            activity.deleteMessage(callback.message);
            activity.chatAdapter.scheduleRefresh();
        } else {
            ToastUtils.showToast(activity, "撤回失败");
        }
    }
}
