package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When the library syncs with the server. Only a signed-in account (not a guest) keeps its library
 * on the server (isSynced). Each account syncs once per run of the app, again when a screen forces
 * it (an empty list), and again when its last sync is older than SYNC_INTERVAL; listeners are
 * told when a stale sync is due and start it themselves.
 */
public class ResourceSyncManager2 {

    public static final long SYNC_INTERVAL = 10 * 60 * 1000L;

    public interface SyncListener {
        void onSyncFinished();
    }

    private static ResourceSyncManager2 instance;
    private final Map<String, Long> lastSync = new HashMap<String, Long>();
    private final List<SyncListener> listeners = new ArrayList<SyncListener>();
    private boolean forceSync;

    private ResourceSyncManager2() {
    }

    public static synchronized ResourceSyncManager2 getInstance() {
        if (instance == null) {
            instance = new ResourceSyncManager2();
        }
        return instance;
    }

    public synchronized void addListener(SyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    /** Whether the current account keeps its library on the server. */
    public boolean isSynced(Context context) {
        AccountManager am = AccountManager.getInstance(context);
        return am.getCurrentUser() != null && !am.isGuest();
    }

    public synchronized void setForceSync(Context context, boolean force) {
        this.forceSync = force;
    }

    /**
     * True when the account has not synced in this run, or a sync was forced; the sync is then
     * counted as started now.
     */
    public synchronized boolean shouldSync(Context context) {
        if (!isSynced(context)) {
            return false;
        }
        String uid = userKey(context);
        if (forceSync || !lastSync.containsKey(uid)) {
            forceSync = false;
            lastSync.put(uid, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /** Tells the listeners when the account's last sync has grown stale. */
    public void checkSync(Context context) {
        List<SyncListener> due = new ArrayList<SyncListener>();
        synchronized (this) {
            String uid = userKey(context);
            Long last = lastSync.get(uid);
            if (isSynced(context) && last != null && System.currentTimeMillis() - last > SYNC_INTERVAL) {
                lastSync.put(uid, System.currentTimeMillis());
                due.addAll(listeners);
            }
        }
        for (SyncListener listener : due) {
            listener.onSyncFinished();
        }
    }

    private static String userKey(Context context) {
        UserInfo user = AccountManager.getInstance(context).getCurrentUser();
        return user == null ? "" : user.getId() + "@" + user.getUnitId();
    }
}
