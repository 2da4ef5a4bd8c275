package com.elnoren.mobile.note.ui;

/**
 * Turns edit mode on when run, whatever mode was active before.
 */
class ShowSaveStatusRunnable implements Runnable {
    final CreateNoteFragment owner;

    ShowSaveStatusRunnable(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setEditMode(true);
    }
}
