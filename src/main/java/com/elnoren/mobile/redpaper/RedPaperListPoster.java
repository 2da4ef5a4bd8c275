/*
 * Runs on the reward view's handler and passes the loaded list and its total count to the view.
 */
package com.elnoren.mobile.redpaper;

import com.fanzhou.loader.ListData;
import com.fanzhou.util.AvatarLoader;

class RedPaperListPoster implements Runnable {

    final RedPaperListLoader loader;
    final ListData data;

    RedPaperListPoster(RedPaperListLoader loader, ListData data) {
        this.loader = loader;
        this.data = data;
    }

    @Override
    public void run() {
        // skip when the view's context is no longer usable
        if (AvatarLoader.isFinishing(loader.reward.getContext())) {
            return;
        }
        loader.reward.showRedPaperList(data.getList(), data.getAllCount());
    }
}
