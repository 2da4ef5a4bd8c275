package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;

import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * Runs once the chat is set up: sends the text, images and forwarded messages it was opened with
 * (or else puts the saved draft back into the input) and opens the live room it was opened for.
 */
class PendingSendRunnable implements Runnable {

    final ChattingActivity activity;
    final String text;
    final String draft;
    final List<String> images;
    final String liveData;

    PendingSendRunnable(ChattingActivity activity, String text, String draft, List<String> images, String liveData) {
        this.activity = activity;
        this.text = text;
        this.draft = draft;
        this.images = images;
        this.liveData = liveData;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            activity.sendText(text);
        } else if (!TextUtils.isEmpty(draft)) {
            activity.footerFragment.setInputText(draft);
        }
        if (images != null) {
            for (String path : images) {
                activity.sendImagePath(path);
            }
        }
        List<ChatMessageBody> forwarded = activity.getIntent().getParcelableArrayListExtra("chatMessageBodyList");
        if (forwarded != null) {
            for (ChatMessageBody body : forwarded) {
                EMMessage message = EMMessage.createSendMessage(body.getType());
                message.addBody(body.getMessageBody());
                activity.sendMessage(message);
            }
        }
        if (!TextUtils.isEmpty(liveData)) {
            activity.openLiveRoom(liveData);
        }
    }
}
