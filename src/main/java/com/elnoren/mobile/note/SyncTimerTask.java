package com.elnoren.mobile.note;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * The auto-sync timer's task: hands each run to the main thread, where the sync task starts.
 */
final class SyncTimerTask extends TimerTask {
    final NoteSyncManager owner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SyncTimerTask(NoteSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        mainHandler.post(new SyncRunnable(owner));
    }
}
