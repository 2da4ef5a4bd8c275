package com.elnoren.mobile.note.event;

/**
 * Posted by NoteCommitTask after it committed one note or notebook: the tag it was started with
 * (the cid the screen waits for) and whether the server took the commit.
 */
public class NoteCommitEvent {

    private final String noteCid;
    private final boolean success;

    public NoteCommitEvent(String noteCid, boolean success) {
        this.noteCid = noteCid;
        this.success = success;
    }

    public String getNoteCid() {
        return noteCid;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * False when the commit did not reach the server.
     */
    public boolean hasNetwork() {
        return success;
    }
}
