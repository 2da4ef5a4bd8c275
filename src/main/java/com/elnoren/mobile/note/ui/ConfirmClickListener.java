/*
 * Dialog button handler that tells the fragment to save the note and exit; the dialog and button
 * arguments are ignored.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final CreateNoteFragment host;

    ConfirmClickListener(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.saveAndExit();
    }
}
