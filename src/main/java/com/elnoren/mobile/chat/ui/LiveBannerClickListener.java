package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.chat.ChatLiveInfo;

import java.util.ArrayList;

/**
 * Joins the lesson the banner tells of; when several run in the chat, the user picks one first
 * (LiveInfoSelectActivity, answered under REQUEST_LIVE).
 */
class LiveBannerClickListener implements View.OnClickListener {

    final ChattingActivity activity;
    final ArrayList<ChatLiveInfo> lives;

    LiveBannerClickListener(ChattingActivity activity, ArrayList<ChatLiveInfo> lives) {
        this.activity = activity;
        this.lives = lives;
    }

    @Override
    public void onClick(View v) {
        if (lives.size() > 1) {
            Intent intent = new Intent(activity, LiveInfoSelectActivity.class);
            intent.putParcelableArrayListExtra("liveList", lives);
            activity.startActivityForResult(intent, ChattingActivity.REQUEST_LIVE);
        } else {
            activity.startLiveChat(lives.get(0), false);
        }
    }
}
