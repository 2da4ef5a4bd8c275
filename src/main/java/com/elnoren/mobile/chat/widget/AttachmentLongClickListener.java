/*
 * Long-press handler for an attachment inside a chat record. It opens the chatting activity's
 * message menu for the record's message with this attachment, anchored on the pressed view.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.group.Attachment;

class AttachmentLongClickListener implements View.OnLongClickListener {
    final ChatRecordItemView view;
    final Attachment attachment;

    AttachmentLongClickListener(ChatRecordItemView view, Attachment att) {
        this.view = view;
        this.attachment = att;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean b = false;
        if (view.chattingActivity != null) {
            b = true;
            view.chattingActivity.showMessageMenu(v, view.message, attachment);
        }
        // Returns true, consuming the press, only when a chatting activity was present to show the
        // menu.
        return b;
    }
}
