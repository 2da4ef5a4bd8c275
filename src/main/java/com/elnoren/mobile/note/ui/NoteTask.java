package com.elnoren.mobile.note.ui;

import com.fanzhou.task.TaskListener;

/**
 * Task listener holding the note editor; it overrides no callbacks.
 */
class NoteTask extends TaskListener {
    final CreateNoteFragment owner;

    NoteTask(CreateNoteFragment owner) {
        this.owner = owner;
    }
}
