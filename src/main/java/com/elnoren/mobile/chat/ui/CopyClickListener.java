/*
 * Built per message for its popup menu. A click dismisses the popup and, for a text body only,
 * passes the text to the activity's copyToClipboard.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * "复制" of a text message: closes the menu and puts the text on the clipboard.
 */
class CopyClickListener implements View.OnClickListener {

    final ChattingActivity activity;
    final PopupWindow window;
    final EMMessage message;

    CopyClickListener(ChattingActivity activity, PopupWindow window, EMMessage message) {
        this.activity = activity;
        this.window = window;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The popup closes even when the body is not text, so for other message types the click
        // only closes the menu.
        window.dismiss();
        if (message.getBody() instanceof TextMessageBody) {
            activity.copyToClipboard(((TextMessageBody) message.getBody()).getMessage());
        }
    }
}
