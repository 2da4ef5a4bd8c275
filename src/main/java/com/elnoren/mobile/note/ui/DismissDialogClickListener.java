/*
 * Clicking any dialog button commits the note and exits; the button id is ignored.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final NoteDetailFragment.NoteBodyCallback parent;

    DismissDialogClickListener(NoteDetailFragment.NoteBodyCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.commitNoteAndExit();
    }
}
