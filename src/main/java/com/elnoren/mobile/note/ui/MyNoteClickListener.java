package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * The "我的笔记" header opens the user's own notes.
 */
class MyNoteClickListener implements View.OnClickListener {
    final DynamicNoteListFragment owner;

    MyNoteClickListener(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openFriendGroup();
    }
}
