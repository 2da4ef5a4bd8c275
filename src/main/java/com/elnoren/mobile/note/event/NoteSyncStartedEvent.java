package com.elnoren.mobile.note.event;

/**
 * Posted (sticky) when a note sync starts.
 */
public class NoteSyncStartedEvent {

    private final long startTime;

    public NoteSyncStartedEvent(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
