/*
 * Runs on a background thread started by PageCache.syncCounts. It queries viewer counts for a
 * snapshot of IDs in slices of at most 100, then stores and broadcasts each slice's results. After
 * the last slice it clears the syncing flag and schedules the next round.
 */
package com.elnoren.mobile.live;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BatchFetcher implements Runnable {
    final PageCache cache;
    final Set keys;

    BatchFetcher(PageCache cache, Set set) {
        this.cache = cache;
        this.keys = set;
    }

    @Override
    public void run() {
        List<String> pendingKeys = new ArrayList<>();
        pendingKeys.addAll(keys);
        int i = 1;
        List<String> pendingKeysBatch;
        // 每批最多查询100个直播
        while (true) {
            // With 250 keys the batches cover indices 0-100, 100-200 and 200-250; after the third
            // pass i is 4, and 250 <= 300 ends the loop.
            if (pendingKeys.size() >= i * 100) {
                pendingKeysBatch = pendingKeys.subList((i - 1) * 100, i * 100);
            } else {
                pendingKeysBatch = pendingKeys.subList((i - 1) * 100, pendingKeys.size());
            }
            final Map<String, Integer> newCounts = cache.fetchCounts(pendingKeysBatch);
            cache.storeCounts(newCounts);
            cache.notifyListeners(newCounts);
            i++;
            if (pendingKeys.size() <= ((i - 1) * 100)) {
                break;
            }
        }
        cache.syncing = false;
        cache.scheduleSync();
    }
}
