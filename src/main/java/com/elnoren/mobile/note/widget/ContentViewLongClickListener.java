package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * A long press on the content area asks the listener whether the note may be edited, and turns
 * edit mode on when it may.
 */
class ContentViewLongClickListener implements View.OnLongClickListener {
    final ContentView owner;

    ContentViewLongClickListener(ContentView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.contentItemListener != null && owner.contentItemListener.isEditable()) {
            owner.setIsEdit(true);
            return true;
        }
        return false;
    }
}
