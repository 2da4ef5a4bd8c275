/*
 * Click handler for a note row's delete view: it reads the adapter's listener at click time and,
 * if one is set, reports onNoteDelete for the note.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.Note;

class NoteDeleteClickListener implements View.OnClickListener {
    final NoteListAdapter adapter;
    final Note note;

    NoteDeleteClickListener(NoteListAdapter adapter, Note note) {
        this.adapter = adapter;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onNoteDelete(note);
        }
    }
}
