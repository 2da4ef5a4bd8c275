/*
 * Dialog button handler that deletes the conversation captured at construction through the
 * fragment's deleteConversation2.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ConversationInfo;

class DeleteConversationListener implements DialogInterface.OnClickListener {
    final ConversationListFragment fragment;
    final ConversationInfo conversation;

    DeleteConversationListener(ConversationListFragment fragment, ConversationInfo conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button this listener is set on performs the
        // delete.
        fragment.deleteConversation2(conversation);
    }
}
