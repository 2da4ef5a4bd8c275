/*
 * Deletes one content item when the delete confirmation is accepted.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class ConfirmDeleteImageListener implements DialogInterface.OnClickListener {
    final NoteImageListener parent;
    final int position;

    ConfirmDeleteImageListener(NoteImageListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int btn) {
        // Uses the position captured when the dialog was built; it is not re-read at click time.
        parent.owner.contentView.removeItemAt(position);
    }
}
