/*
 * Dialog button handler that deletes the fragment's note when pressed; the dialog and button
 * arguments are ignored.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final CreateNoteFragment host;

    CancelClickListener(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteNote();
    }
}
