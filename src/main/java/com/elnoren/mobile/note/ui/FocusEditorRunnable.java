package com.elnoren.mobile.note.ui;

/**
 * Moves input focus to the note title field when run.
 */
class FocusEditorRunnable implements Runnable {
    final CreateNoteFragment owner;

    FocusEditorRunnable(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.titleEdit.requestFocus();
    }
}
