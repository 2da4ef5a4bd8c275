/*
 * One button of a draft prompt: it closes the dialog, stores the current topic as a draft and then
 * opens the note editor for the held NoteBook.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.note.NoteBook;

/** Keeps the draft and goes on to the note editor. */
class DraftSaveListener implements DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final NoteBook noteBook;
    final ConfirmDialog dialog;

    DraftSaveListener(CreateTopicActivity activity, NoteBook noteBook, ConfirmDialog dialog) {
        this.activity = activity;
        this.noteBook = noteBook;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
        // saveDraft runs before openCreateNote, so the content is stored while this activity still
        // holds it.
        activity.saveDraft();
        activity.openCreateNote(noteBook);
    }
}
