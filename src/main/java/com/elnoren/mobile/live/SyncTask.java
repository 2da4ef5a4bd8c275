/*
 * Timer task that calls the cache's syncCounts once scheduleSync's ten-second delay expires.
 */
package com.elnoren.mobile.live;

import java.util.TimerTask;

class SyncTask extends TimerTask {
    final PageCache cache;

    SyncTask(PageCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.syncCounts();
    }
}
