/*
 * Dialog click handler bound to one note and its list fragment; it ignores the button index and
 * passes the note to the fragment's moveNoteToRoot.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.Note;

class CopyNoteDialogListener implements DialogInterface.OnClickListener {
    final NoteListFragment owner;
    final Note note;

    CopyNoteDialogListener(NoteListFragment owner, Note note) {
        this.owner = owner;
        this.note = note;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.moveNoteToRoot(note);
    }
}
