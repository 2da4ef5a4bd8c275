package com.elnoren.mobile.rss.ui;

/**
 * Hides the reader's "收藏" button on the UI thread once the channel is kept.
 */
class HideAddButtonRunnable implements Runnable {
    final RssChannelContentActivity activity;

    HideAddButtonRunnable(RssChannelContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideAddButton();
    }
}
