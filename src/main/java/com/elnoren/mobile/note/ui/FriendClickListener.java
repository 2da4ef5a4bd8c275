package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * The "好友" title of the friends' feed opens the friends' notes.
 */
class FriendClickListener implements View.OnClickListener {
    final DynamicNoteListFragment owner;

    FriendClickListener(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openFriendGroup();
    }
}
