/*
 * Consumes a long press on the title by returning true, so the event goes no further and no popup
 * opens.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

final class TitleLongClickListener implements View.OnLongClickListener {
    final NoteBodyView owner;

    TitleLongClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
