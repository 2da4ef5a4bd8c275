/*
 * Turns a long press on the note content into the copy popup and returns true so the event is
 * consumed.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

final class ContentLongClickListener implements View.OnLongClickListener {
    final NoteBodyView owner;

    ContentLongClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.showCopyPopup();
        return true;
    }
}
