/*
 * Callback that calls the activity's draftManager.login2 on success and on error alike, passing
 * the activity itself as the callback; progress reports are ignored.
 */
package com.elnoren.mobile.chat.ui;

import com.easemob.EMCallBack;

class ChattingCallback implements EMCallBack {
    final ChattingActivity activity;

    ChattingCallback(ChattingActivity chattingActivity) {
        this.activity = chattingActivity;
    }

    @Override
    public void onSuccess() {
        this.activity.draftManager.login2((EMCallBack) activity);
    }

    @Override
    public void onError(int i, String s) {
        this.activity.draftManager.login2((EMCallBack) activity);
    }

    @Override
    public void onProgress(int i, String s) {
    }
}
