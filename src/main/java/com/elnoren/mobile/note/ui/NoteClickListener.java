/*
 * Click handler for one note built by NoteListAdapter; it calls the adapter listener's
 * onNoteInfoClick only when a listener is set and the note is a NoteInfo.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;

class NoteClickListener implements View.OnClickListener {
    final NoteListAdapter owner;
    final Note note;

    NoteClickListener(NoteListAdapter adapter, Note clickedNote) {
        this.owner = adapter;
        this.note = clickedNote;
    }

    public void onClick(View v) {
        if (owner.listener != null) {
            if (note instanceof NoteInfo) {
                owner.listener.onNoteInfoClick((NoteInfo) note);
            }
        }
    }
}
