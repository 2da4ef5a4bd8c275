/*
 * Wraps one polled status map so it can be posted and then handed to
 * LiveStatusManager.applyStatuses on the thread that runs it.
 */
package com.elnoren.mobile.chat.conversation;

import java.util.Map;

/**
 * Brings polled live statuses onto the main thread.
 */
class CardRefreshRunnable implements Runnable {

    final LiveStatusManager manager;
    /**
     * Kept by reference, so any change made to the map before run executes is what applyStatuses
     * sees.
     */
    final Map<String, Integer> counts;

    CardRefreshRunnable(LiveStatusManager manager, Map<String, Integer> counts) {
        this.manager = manager;
        this.counts = counts;
    }

    @Override
    public void run() {
        manager.applyStatuses(counts);
    }
}
