/*
 * One button of a draft prompt: it closes the dialog, clears the topic draft and then opens the
 * note editor for the held NoteBook.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.note.NoteBook;

/** Drops the draft and goes on to the note editor. */
class DraftDiscardListener implements DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final NoteBook noteBook;
    final ConfirmDialog dialog;

    DraftDiscardListener(CreateTopicActivity activity, NoteBook noteBook, ConfirmDialog dialog) {
        this.activity = activity;
        this.noteBook = noteBook;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
        // clearDraft runs before openCreateNote, so the draft is already gone when the note editor
        // is started.
        activity.clearDraft();
        activity.openCreateNote(noteBook);
    }
}
