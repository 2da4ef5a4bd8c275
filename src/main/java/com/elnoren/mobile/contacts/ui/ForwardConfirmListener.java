/*
 * Confirm handler for forwarding to one friend: it dismisses the dialog, turns the friend into a
 * conversation, and forwards the fragment's "attachmentList" argument there.
 * ForwardToFriendCallback reports the outcome and closes the screen.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.conversation.ConversationListLoader;
import com.elnoren.mobile.chat.conversation.MessageForwardHelper;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.Attachment;

/**
 * Forwards to the chosen friend: the attachments handed to the list go into the chat with the
 * friend.
 */
class ForwardConfirmListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;
    final ConfirmDialog dialog;
    final ContactPersonInfo info;

    ForwardConfirmListener(ContactListFragment fragment, ConfirmDialog dialog, ContactPersonInfo info) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the stored ConfirmDialog; the onClick parameter of the same name is shadowed.
        this.dialog.dismiss();
        MessageForwardHelper helper = new MessageForwardHelper(fragment.getActivity());
        // The conversation is set before forwardAttachments so the helper has its target.
        helper.setConversation(new ConversationListLoader(fragment.getActivity()).toConversationInfo(info));
        helper.forwardAttachments(fragment.getArguments().<Attachment>getParcelableArrayList("attachmentList"),
                new ForwardToFriendCallback(fragment.getActivity()));
    }
}
