/*
 * Click handler that passes the record's message and the view's context to VoicePlayer.play, with
 * no check on the message type here.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.chat.conversation.VoicePlayer;

class OpenAttachmentClickListener implements View.OnClickListener {
    final ChatRecordItemView view;

    OpenAttachmentClickListener(ChatRecordItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        VoicePlayer.play(view.getContext(), view.message);
    }
}
