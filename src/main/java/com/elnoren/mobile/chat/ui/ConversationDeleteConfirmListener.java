/*
 * Runs when the delete dialog is confirmed: it leaves the conversation's group and closes the row
 * that was swiped open.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ConversationInfo;

class ConversationDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ChatGroupListFragment fragment;
    final ConversationInfo info;

    ConversationDeleteConfirmListener(ChatGroupListFragment fragment, ConversationInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // isMyGroup is passed as the delete flag: the user's own groups are exited and deleted,
        // other groups are only exited.
        fragment.exitGroup(
                info.getId(), info.isMyGroup());
        fragment.listView.closeOpenedItems();
    }
}
