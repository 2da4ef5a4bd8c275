/*
 * Receives a local load of channel items, converts each raw entry with addItemWithCover, shows the
 * first item's date and appends the items to the reader. Loading and end-of-list flags are left
 * alone, unlike in the online listener.
 */
package com.elnoren.mobile.rss.ui;

import android.view.View;

import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.fanzhou.task.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of channel items kept for the reader: added to its list and pager.
 */
class RssLocalLoadListener extends TaskListener {
    final RssChannelContentActivity activity;

    RssLocalLoadListener(RssChannelContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        // An empty or non-list result just hides the spinner.
        if (!(result instanceof List) || ((List) result).isEmpty()) {
            return;
        }
        List<RssChannelItemInfo> items = new ArrayList<RssChannelItemInfo>();
        for (Object item : (List) result) {
            activity.addItemWithCover(items, item);
        }
        // A missing publication date on the first item shows as an empty string.
        activity.showDate(items.get(0).getPubDate() == null ? "" : items.get(0).getPubDate());
        activity.appendItems(items);
    }
}
