/*
 * Click handler for a notebook row's edit view: it reads the adapter's listener at click time and,
 * when one is set, reports onNoteBookDelete for the bound notebook.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.NoteBook;

class NoteBookMoreClickListener implements View.OnClickListener {
    final NoteListAdapter adapter;
    final NoteBook noteBook;

    NoteBookMoreClickListener(NoteListAdapter adapter, NoteBook noteBook) {
        this.adapter = adapter;
        this.noteBook = noteBook;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onNoteBookDelete(noteBook);
        }
    }
}
