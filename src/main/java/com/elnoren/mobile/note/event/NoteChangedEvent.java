package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteInfo;

/**
 * Posted when a note was opened or changed on its detail screen.
 */
public class NoteChangedEvent {

    private final NoteInfo note;

    public NoteChangedEvent(NoteInfo note) {
        this.note = note;
    }

    public NoteInfo getNote() {
        return note;
    }
}
