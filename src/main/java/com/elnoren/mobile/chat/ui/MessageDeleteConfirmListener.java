/*
 * Runs when the message delete dialog is confirmed and asks the fragment to send the delete
 * request for the chosen item.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.MessageItem;

class MessageDeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageListFragment fragment;
    final MessageItem item;

    MessageDeleteConfirmListener(MessageListFragment fragment, MessageItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestDelete(item);
    }
}
