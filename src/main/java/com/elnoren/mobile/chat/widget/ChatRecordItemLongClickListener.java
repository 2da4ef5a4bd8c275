/*
 * Long-press handler for a whole chat record that opens the message menu with no attachment. When
 * the view has no chatting activity it returns false, so the press is not consumed.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class ChatRecordItemLongClickListener implements View.OnLongClickListener {
    final ChatRecordItemView view;

    ChatRecordItemLongClickListener(ChatRecordItemView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (view.chattingActivity != null) {
            view.chattingActivity.showMessageMenu(v, view.message, null);
            return true;
        }
        return false;
    }
}
