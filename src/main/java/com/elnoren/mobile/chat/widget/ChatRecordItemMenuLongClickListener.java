/*
 * Long-press handler with the same effect as a record long press. It shows the chatting activity's
 * message menu for the record's message with a null attachment, and returns true only if that
 * activity is set.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class ChatRecordItemMenuLongClickListener implements View.OnLongClickListener {
    final ChatRecordItemView view;

    ChatRecordItemMenuLongClickListener(ChatRecordItemView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean b = false;
        if (view.chattingActivity != null) {
            b = true;
            view.chattingActivity.showMessageMenu(v, view.message, null);
        }
        return b;
    }
}
