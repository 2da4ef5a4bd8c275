/*
 * Dialog click handler bound to one note; whatever button index arrives, it passes that note to
 * the fragment's moveNoteToDefaultBook.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.Note;

class MoveNoteDialogListener implements DialogInterface.OnClickListener {
    final NoteListFragment owner;
    final Note note;

    MoveNoteDialogListener(NoteListFragment owner, Note note) {
        this.owner = owner;
        this.note = note;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.moveNoteToDefaultBook(note);
    }
}
