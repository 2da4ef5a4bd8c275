/*
 * Dialog click handler holding one notebook and its list fragment; whatever button index arrives,
 * it passes that notebook to the fragment's deleteNoteBook.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.NoteBook;

class DeleteNoteBookDialogListener implements DialogInterface.OnClickListener {
    final NoteListFragment owner;
    final NoteBook book;

    DeleteNoteBookDialogListener(NoteListFragment owner, NoteBook book) {
        this.owner = owner;
        this.book = book;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.deleteNoteBook(book);
    }
}
