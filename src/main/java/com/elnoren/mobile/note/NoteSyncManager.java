/*
 * Coordinates note synchronization as a single shared instance. Every sync is a NoteCommitTask run
 * on one static single-thread executor, so syncs queue and never overlap. EventBus start and
 * finish events keep the syncing flag. A forced request that arrives mid-sync sets syncPending,
 * and the finish handler then starts one more run; several such requests collapse into that single
 * extra run. Non-forced requests post SyncRunnable after retryDelayMs, and setAutoSync drives
 * periodic SyncTimerTask runs from a Timer.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.event.NoteSyncStartedEvent;
import com.elnoren.mobile.note.event.SyncFinishEvent;

import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteSyncManager {

    // 单线程池，逐一执行同步任务
    private static Executor syncExecutor = Executors.newSingleThreadExecutor();

    Context context;
    /**
     * Taken from the start event, so it records when the latest sync began.
     */
    long lastSyncTime;
    private Handler handler = new Handler();
    private Timer syncTimer;
    boolean syncing = false;
    // 2*60*1000毫秒
    long retryDelayMs = 2 * 60 * 1000;
    /**
     * 10 × 60 × 1000 = 600000 ms. It is read only when a Timer is created, so setSyncPeriod
     * affects the next enable, not a running timer.
     */
    private long syncPeriodMs = 10 * 60 * 1000;
    private boolean autoSyncEnabled = false;
    private boolean syncPending = false;

    private static NoteSyncManager instance;

    @Subscribe
    public void onSyncStart(NoteSyncStartedEvent event) {
        syncing = true;
        lastSyncTime = event.getStartTime();
    }

    @Subscribe
    public void onSyncFinish(SyncFinishEvent event){
        syncing = false;
        // Consumes a forced request that came in while the previous sync was running.
        if(syncPending) {
            runSync();
        }
    }

    private NoteSyncManager(Context context) {
        this.context = context;
        // Registering makes onSyncStart and onSyncFinish receive events; getInstance runs this
        // constructor only once, so the instance is never registered twice.
        EventBus.getDefault().register(this);
    }

    public static NoteSyncManager getInstance(Context context) {
        if(instance == null) {
            // Keeps the application context, so the long-lived instance does not hold the caller's
            // Activity.
            instance = new NoteSyncManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setAutoSync(boolean autoSync) {
        // Calls that repeat the current setting do nothing, so a second Timer is never started for
        // one enable.
        if (autoSyncEnabled != autoSync) {
            autoSyncEnabled = autoSync;
            if (autoSync) {
                syncTimer = new Timer();
                SyncTimerTask task = new SyncTimerTask(this);
                // The first run comes after 1000 ms, then one run every syncPeriodMs.
                syncTimer.schedule(task, 1 * 1000, syncPeriodMs);
            } else {
                if(syncTimer != null) {
                    // A cancelled Timer cannot schedule again, so the reference is dropped and the
                    // next enable builds a new one.
                    syncTimer.cancel();
                    syncTimer = null;
                }
            }
        }
    }

    public void setSyncPeriod(long syncPeriodMs) {
        this.syncPeriodMs = syncPeriodMs;
    }

    public void scheduleSync() {
        requestSync(false);
    }

    public void requestSync(boolean force) {
        // Requests made while no user is logged in are dropped silently.
        if(!TextUtils.isEmpty(AccountManager.getInstance(context).getCurrentUserId())) {
            if(force) {
                if(syncing) {
                    syncPending = true;
                } else {
                    // 立即同步
                    runSync();
                }
            } else {
                // 延迟同步
                handler.postDelayed(new SyncRunnable(this), retryDelayMs);
            }
        }
    }

    public void requestSyncFor(String debugInfo, String taskName) {
        requestSyncWith("", debugInfo, taskName);
    }

    public void requestSyncWith(String debugInfo, String taskName, String syncId) {
        if(!TextUtils.isEmpty(AccountManager.getInstance(context).getCurrentUserId())) {
            startSyncTask(new String[]{debugInfo, taskName, syncId});
        }
    }

    final void runSync() {
        startSyncTask(null);
    }

    private void startSyncTask(String[] params) {
        // Cleared before queuing, so the pending request is satisfied by this run; without params
        // the task gets an empty array.
        syncPending = false;
        NoteCommitTask task = new NoteCommitTask(context);
        if(params != null) {
            task.executeOnExecutor(syncExecutor, params);
        } else {
            task.executeOnExecutor(syncExecutor, new String[0]);
        }
    }
}
