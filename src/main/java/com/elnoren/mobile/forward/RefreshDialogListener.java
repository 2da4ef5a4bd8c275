/*
 * Closes the confirmation dialog and then forwards the attachments to the one conversation this
 * listener was built for. The constructor fixes all three references, and a click only calls the
 * dialog and the activity it was given.
 */
package com.elnoren.mobile.forward;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;

/**
 * Confirms a forward to one conversation: closes the dialog and sends the attachments there.
 */
final class RefreshDialogListener implements DialogInterface.OnClickListener {

    /**
     * The activity that does the forward, called once the dialog is closed.
     */
    final ForwardActivity activity;
    final ConfirmDialog dialog;
    final ConversationInfo conversationInfo;

    RefreshDialogListener(ForwardActivity activity, ConfirmDialog dialog, ConversationInfo conversationInfo) {
        this.activity = activity;
        this.dialog = dialog;
        this.conversationInfo = conversationInfo;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // The dialog is dismissed before forwardToConversation runs, so it is already closed
        // whatever the forward then does.
        dialog.dismiss();
        activity.forwardToConversation(conversationInfo);
    }
}
