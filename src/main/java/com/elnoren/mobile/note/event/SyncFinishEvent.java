package com.elnoren.mobile.note.event;

/**
 * Posted when a note sync ends, with its time and whether it succeeded.
 */
public class SyncFinishEvent {

    private final long finishTime;
    private final boolean success;

    public SyncFinishEvent(long finishTime, boolean success) {
        this.finishTime = finishTime;
        this.success = success;
    }
}
