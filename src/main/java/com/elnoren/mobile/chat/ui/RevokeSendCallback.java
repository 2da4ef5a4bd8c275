package com.elnoren.mobile.chat.ui;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * Once the revoke command is sent, the message goes from this side too; a failed send says so.
 */
class RevokeSendCallback implements EMCallBack {

    final ChattingActivity activity;
    final EMMessage message;

    RevokeSendCallback(ChattingActivity activity, EMMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onSuccess() {
        activity.mainHandler.post(new RevokeDoneRunnable(this, true));
    }

    @Override
    public void onError(int code, String error) {
        activity.mainHandler.post(new RevokeDoneRunnable(this, false));
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
