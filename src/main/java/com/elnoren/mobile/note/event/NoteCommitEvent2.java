package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteInfo;

/**
 * Posted when a note was deleted from its detail screen.
 */
public class NoteCommitEvent2 {

    private final NoteInfo note;

    public NoteCommitEvent2(NoteInfo note) {
        this.note = note;
    }

    public NoteInfo getNote() {
        return note;
    }
}
