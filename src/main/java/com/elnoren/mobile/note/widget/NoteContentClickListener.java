/*
 * Reports a click as onNoteSelected on the host view's listener, passing the host's current note;
 * without a listener the click is ignored.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class NoteContentClickListener implements View.OnClickListener {
    final NoteShareItemView view;


    NoteContentClickListener(NoteShareItemView  view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if(view.contentItemListener != null) {
            view.contentItemListener.onNoteSelected(view.noteInfo);
        }
    }
}
