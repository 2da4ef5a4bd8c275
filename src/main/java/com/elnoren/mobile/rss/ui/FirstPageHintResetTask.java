package com.elnoren.mobile.rss.ui;

import java.util.TimerTask;

/**
 * Lets the "first article" hint show again a while after it was shown.
 */
class FirstPageHintResetTask extends TimerTask {
    final RssChannelContentActivity activity;

    FirstPageHintResetTask(RssChannelContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.firstPageHintShown = false;
    }
}
