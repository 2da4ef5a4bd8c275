package com.elnoren.mobile.note;

/**
 * Runs a full note sync when its delay is up.
 */
final class SyncRunnable implements Runnable {
    final NoteSyncManager owner;

    SyncRunnable(NoteSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runSync();
    }
}
