package com.elnoren.mobile.note.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * "我的好友" in the empty feed's tip opens the friends' notes.
 */
class FriendLinkSpan extends ClickableSpan {
    final DynamicNoteListFragment owner;

    FriendLinkSpan(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        owner.openFriendGroup();
    }
}
