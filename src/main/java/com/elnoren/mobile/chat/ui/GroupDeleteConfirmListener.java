/*
 * Runs the group exit once the user confirms the dialog, passing on whether the user owns the
 * group.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.easemob.chat.EMGroup;

/**
 * Confirms leaving or dissolving the group.
 */
class GroupDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ConversationPersonDetailActivity activity;
    final EMGroup group;
    final boolean isOwner;

    GroupDeleteConfirmListener(ConversationPersonDetailActivity activity, EMGroup group, boolean isOwner) {
        this.activity = activity;
        this.group = group;
        this.isOwner = isOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so any button this listener is set on starts the exit.
        activity.quitGroup(group, isOwner);
    }
}
