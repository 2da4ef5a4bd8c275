/*
 * Posted by ClearAllCacheListener to the UI thread to refresh the adapter after the cache is
 * cleared.
 */
package com.elnoren.fanya.aphone.ui.course;

class NotifyDataChangedRunnable implements Runnable {
    final ClearAllCacheListener parent;

    NotifyDataChangedRunnable(ClearAllCacheListener listener) {
        parent = listener;
    }

    @Override
    public void run() {
        parent.parent.item.adapter.notifyDataSetChanged();
    }
}
