/*
 * Handles the confirm button of a forward dialog by closing the dialog, then asking
 * ForwardActivity to forward to the conversation captured at construction.
 */
package com.elnoren.mobile.forward;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;

class ConfirmForwardClickListener implements DialogInterface.OnClickListener {
    final ForwardActivity activity;
    final ConfirmDialog dialog;
    final ConversationInfo conversationInfo;

    ConfirmForwardClickListener(ForwardActivity activity, ConfirmDialog dialog, ConversationInfo conversationInfo) {
        this.activity = activity;
        this.dialog = dialog;
        this.conversationInfo = conversationInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the stored ConfirmDialog rather than the callback's dialog argument, and does so
        // before the forward begins.
        this.dialog.dismiss();
        activity.confirmForwardToConversation(conversationInfo);
    }
}
