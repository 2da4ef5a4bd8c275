/*
 * Receives a local load result, converts each raw entry into a list item with addNewspaperItem,
 * shows the first item's date and appends the items. Unlike the online load, it sets no loading or
 * end flags.
 */
package com.elnoren.mobile.rss.ui;

import android.view.View;

import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.fanzhou.task.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of newspaper issues kept for the reader: added to its list and pager.
 */
class NewspaperLocalLoadListener extends TaskListener {
    final RssChannelContentActivity activity;

    NewspaperLocalLoadListener(RssChannelContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        // A non-list or empty result only hides the spinner, and noMoreArticles stays as it was.
        if (!(result instanceof List) || ((List) result).isEmpty()) {
            return;
        }
        List<RssChannelItemInfo> items = new ArrayList<RssChannelItemInfo>();
        for (Object item : (List) result) {
            activity.addNewspaperItem(items, item);
        }
        // A missing publication date is shown as an empty string.
        activity.showDate(items.get(0).getPubDate() == null ? "" : items.get(0).getPubDate());
        activity.appendItems(items);
    }
}
