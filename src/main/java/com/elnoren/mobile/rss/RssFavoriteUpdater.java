package com.elnoren.mobile.rss;

import com.elnoren.mobile.rss.data.RssFavoriteManager;
import com.fanzhou.document.RssFavoriteInfo;
import com.fanzhou.task.MyAsyncTask;

/**
 * Adds (add true) or removes a favourite in the background; the result says whether it changed.
 */
public class RssFavoriteUpdater extends MyAsyncTask<RssFavoriteInfo, Void, Boolean> {
    private final RssFavoriteManager manager;
    private final boolean add;

    public RssFavoriteUpdater(RssFavoriteManager manager, boolean add) {
        this.manager = manager;
        this.add = add;
    }

    @Override
    protected Boolean runInBackground(RssFavoriteInfo[] favorites) {
        return add ? manager.add(favorites[0]) : manager.remove(favorites[0]);
    }
}
