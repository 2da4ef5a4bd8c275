package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ChatLiveInfo;

/**
 * Opens the live room chosen in the live picker once the chat is back in front.
 */
class LiveStartRunnable implements Runnable {

    final ChattingActivity activity;
    final ChatLiveInfo liveInfo;

    LiveStartRunnable(ChattingActivity activity, ChatLiveInfo liveInfo) {
        this.activity = activity;
        this.liveInfo = liveInfo;
    }

    @Override
    public void run() {
        if (liveInfo != null && !activity.isFinishing()) {
            activity.startLiveChat(liveInfo, true);
        }
    }
}
