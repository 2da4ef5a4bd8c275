/*
 * Puts the fragment into edit mode first, then focuses the first content item, passing false as
 * focusItem's second argument.
 */
package com.elnoren.mobile.note.ui;

class ShowFirstPageRunnable implements Runnable {
    final CreateNoteFragment host;

    ShowFirstPageRunnable(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void run() {
        host.setEditMode(true);
        host.contentView.focusItem(0, false);
    }
}
