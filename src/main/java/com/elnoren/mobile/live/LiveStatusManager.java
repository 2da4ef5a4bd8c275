package com.elnoren.mobile.live;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetch and update live status.
 */

public class LiveStatusManager implements PageCache.CountListener, LiveStatusChecker {

    Context context;
    StatusChangedCallback callback;
    private Handler handler;
    /**
     * Only keys in this set reach the callback. Names are added here and never removed.
     */
    private Set<String> streamNames;
    /**
     * The last value returned by queryStatus for each stream. onCountsUpdated compares against it.
     */
    private Map<String, Integer> statusCache;

    /**
     * 页面计数观察器。
     */
    private PageCache statusWatcher;


    /**
     * Creates the manager and registers it as a count listener, until release.
     */
    public LiveStatusManager(Context context, StatusChangedCallback callback) {
        handler = new Handler();
        streamNames = new HashSet<>();
        statusCache = new HashMap<>();

        this.context = context;
        this.callback = callback;
        statusWatcher = PageCache.getInstance();
        // Registers with the shared PageCache instance.
        statusWatcher.addListener(this);
    }


    /**
     * Unregisters from the shared PageCache; the screen that built this manager calls it when it
     * is destroyed, so the cache no longer holds it or its context.
     */
    public void release() {
        statusWatcher.removeListener(this);
    }


    /**
     * Watches status changed of specified stream.
     */
    public void watchStream(String streamName) {
        List<String> keys = new ArrayList<>();
        keys.add(streamName);
        updateStreamNames(keys);
    }


    /**
     * Watches status changes of specified streams.
     */
    public void updateStreamNames(List<String> streamNames) {
        this.streamNames.addAll(streamNames);
        // The keys are also handed to PageCache so it tracks their counts.
        statusWatcher.addKeys(streamNames);
    }


    /**
     * Queries live status.
     */
    @Override
    public int queryStatus(String streamName) {
        // The returned value is recorded, so a later update counts as a change only if it differs
        // from what the caller last saw.
        int status = statusWatcher.getCount(streamName);
        statusCache.put(streamName, status);
        return status;
    }


    /**
     * Updates status to newer value.
     */
    public void updateStatus(String streamName, int status) {
        // Writes only to PageCache, not to statusCache. The resulting update counts as a change
        // unless the caller already queried that same value.
        streamNames.add(streamName);
        statusWatcher.setCount(streamName, status);
    }


    @Override
    public void onCountsUpdated(Map<String, Integer> counts) {
        // With no callback, or nothing watched, updates are ignored.
        if (callback == null || streamNames.isEmpty()) {
            return;
        }

        boolean changed = false;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String key = entry.getKey();
            int newStatus = entry.getValue();
            if (!streamNames.contains(key)) {
                continue;
            }

            Integer cachedStatus = statusCache.get(key);
            // One watched key that is new or different is enough. For example, cache {a:1} and an
            // update {a:1, b:3} with b watched triggers a callback.
            if (cachedStatus == null || cachedStatus != newStatus) {
                changed = true;
                break;
            }
        }

        if (changed) {
            // The callback runs through the handler, on the looper of the thread that built this
            // manager, not inside the PageCache notification.
            handler.post(new StatusChangedRunnable(this));
        }
    }


    /**
     * Checks status by calling network API.
     */
    public void checkStatus(String streamName, CountCallback listener) {
        // Bypasses PageCache and statusCache. The fetched status goes straight to the listener.
        new FetchLiveStatusTask(this, listener).execute(streamName);
    }


    /**
     * Stops specified live.
     */
    public void stopLive(String streamName) {
        // 4 is the value StreamStatusListener treats as finished. Local state changes before the
        // network report is sent.
        updateStatus(streamName, 4);
        new ReportLiveStatusTask(this).execute(streamName);
    }


    /**
     * Shares live by forwarding it as a chat attachment.
     */
    public static void shareLive(Context context, LiveParams liveParams) {
        // The attachment payload is LiveParams serialized with Gson.
        Attachment attachment = AttachmentFactory.createLiveAttachment(new Gson().toJson(liveParams));
        SourceData data = new SourceData();
        data.setSourceType(9);
        data.setChatAttachment(attachment);
        AttachmentFactory.launchForward(context, data);
    }


    /**
     * The notice screen's name for updateStreamNames.
     */
    public void setStreamNames(List<String> streamNames) {
        updateStreamNames(streamNames);
    }


    /**
     * Carries no data. Receivers call queryStatus to read the new values.
     */
    public interface StatusChangedCallback {
        void onStatusChanged();
    }
}
