package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.ChatLiveInfo;

/**
 * Joins the lesson the banner tells of.
 */
class LiveBannerClickListener implements View.OnClickListener {

    final ChattingActivity activity;
    final ChatLiveInfo live;

    LiveBannerClickListener(ChattingActivity activity, ChatLiveInfo live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onClick(View v) {
        activity.startLiveChat(live, false);
    }
}
