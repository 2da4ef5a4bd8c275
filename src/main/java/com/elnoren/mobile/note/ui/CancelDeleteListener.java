/*
 * Handles the cancel button of the image-delete confirmation dialog.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final NoteImageListener parent;

    CancelDeleteListener(NoteImageListener parent) {
        this.parent = parent;
    }

    /**
     * Empty body, so the image is kept; removal happens only in ConfirmDeleteImageListener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
