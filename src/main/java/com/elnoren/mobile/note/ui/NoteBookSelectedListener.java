/*
 * Stores the notebook chosen in the select popup on the fragment and shows its name as the title
 * text; the note itself is not changed here.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NoteBookSelectPopup;

class NoteBookSelectedListener implements NoteBookSelectPopup.OnNoteBookSelectListener {
    final CreateNoteFragment host;

    NoteBookSelectedListener(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void onNoteBookSelected(NoteBook noteBook) {
        host.noteBook = noteBook;
        host.titleView.setText(noteBook.getName());
    }
}
