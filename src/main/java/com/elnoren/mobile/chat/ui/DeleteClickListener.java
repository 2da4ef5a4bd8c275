/*
 * Handles a delete click in one of two modes, fixed by which constructor was used. The
 * message-popup mode removes a chat message, and the conversation-row mode asks the adapter's
 * listener to delete a conversation.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.easemob.chat.EMMessage;

import com.elnoren.mobile.chat.ConversationInfo;

class DeleteClickListener implements View.OnClickListener {
    final ConversationAdapter.ConversationViewHolder holder;
    final ConversationInfo info;

    final ChattingActivity activity;
    final PopupWindow window;
    final EMMessage message;

    DeleteClickListener(ConversationAdapter.ConversationViewHolder holder, ConversationInfo info) {
        this.holder = holder;
        this.info = info;
        this.activity = null;
        this.window = null;
        this.message = null;
    }

    DeleteClickListener(ChattingActivity activity, PopupWindow window, EMMessage message) {
        this.holder = null;
        this.info = null;
        this.activity = activity;
        this.window = window;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // A non-null activity selects message mode. The popup is dismissed before deleting, and
        // the chat adapter is then scheduled to refresh so the list reflects the removal.
        if (activity != null) {
            window.dismiss();
            activity.deleteMessage(message);
            activity.chatAdapter.scheduleRefresh();
        } else if (holder.adapter.listener != null) {
            holder.adapter.listener.onDeleteConversation(info);
        }
    }
}
