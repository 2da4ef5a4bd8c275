/*
 * Each instance is posted once to the service's handler. A percent of 0 or more reports progress
 * through both callback names. A negative percent ends the clearing: it resets the flag, fires
 * both finish callbacks, then recomputes the size and reports it under both names.
 */
package com.elnoren.mobile.settings;

/**
 * Tells the listener the clearing progress; -1 means clearing is done, and the size is then
 * reported again.
 */
class CacheProgressRunnable implements Runnable {

    final ClearCacheService service;
    final int percent;

    CacheProgressRunnable(ClearCacheService service, int percent) {
        this.service = service;
        this.percent = percent;
    }

    @Override
    public void run() {
        ClearCacheService.CacheClearListener listener = service.listener;
        if (percent >= 0) {
            if (listener != null) {
                listener.onCacheProgress(percent);
                listener.onClearProgress(percent);
            }
            return;
        }
        // The flag is reset before the listener check, so a later clearCache runs even when no
        // listener is attached.
        service.clearing = false;
        if (listener != null) {
            listener.onCacheCleared();
            listener.onClearFinish();
            // The size is recomputed only when a listener is set, and on the handler's thread, not
            // a worker thread.
            long size = service.computeSize();
            listener.showCacheSize(size);
            listener.onCacheSizeLoaded(size);
        }
    }
}
