/*
 * Long-press handler for a text message containing links. When a chatting activity is present, it
 * marks the link callback as long-clicked and opens the message menu anchored on the record's text
 * view rather than the pressed view, then returns true. Otherwise it returns false and leaves the
 * flag alone.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.util.LinkTextHelper;

class LongPressListener implements View.OnLongClickListener {
    final ChatRecordItemView view;
    final LinkTextHelper.TextLinkCallback callback;

    LongPressListener(ChatRecordItemView view, LinkTextHelper.TextLinkCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean b = false;
        if (view.chattingActivity != null) {
            b = true;
            callback.longClicked = true;
            view.chattingActivity.showMessageMenu(view.textMessageView, view.message, null);
        }
        return b;
    }
}
