/*
 * Moves the feed's list back to its first row and hides the owner's back-to-top view.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * Scrolls the feed back to its first item.
 */
class BackTopClickListener implements View.OnClickListener {
    final DynamicNoteListFragment owner;

    BackTopClickListener(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.listView.setSelection(0);
        owner.backTopView.setVisibility(View.GONE);
    }
}
