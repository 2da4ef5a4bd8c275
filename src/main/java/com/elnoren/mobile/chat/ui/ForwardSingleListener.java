/*
 * Positive-button handler for the single-target forward dialog. It dismisses the dialog and
 * forwards to the conversation captured when the dialog was built. It does this through
 * forwardConversation, which wraps that conversation in a one-element list.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;

class ForwardSingleListener implements DialogInterface.OnClickListener {

    final SelectChatFragment fragment;
    final ConfirmDialog confirmDialog;
    final ConversationInfo conversationInfo;

    ForwardSingleListener(SelectChatFragment fragment, ConfirmDialog confirmDialog, ConversationInfo conversationInfo) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
        this.conversationInfo = conversationInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        confirmDialog.dismiss();
        fragment.forwardConversation(conversationInfo);
    }
}
