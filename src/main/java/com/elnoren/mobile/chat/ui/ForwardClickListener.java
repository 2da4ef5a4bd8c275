/*
 * Handles the forward item of a message's popup menu: the popup closes, then the chat forwards the
 * message with its attachment, which may be null for a message without one.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMMessage;

/**
 * "转发" of a message: closes the menu and forwards the message or its attachment.
 */
class ForwardClickListener implements View.OnClickListener {

    final ChattingActivity activity;
    final PopupWindow window;
    final EMMessage message;
    final Attachment attachment;

    ForwardClickListener(ChattingActivity activity, PopupWindow window, EMMessage message, Attachment attachment) {
        this.activity = activity;
        this.window = window;
        this.message = message;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so that the menu closes before the forward flow begins.
        window.dismiss();
        activity.forwardMessage(message, attachment);
    }
}
