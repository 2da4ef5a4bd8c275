package com.elnoren.mobile.rss.ui;

import android.view.View;

import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.fanzhou.task.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of channel items fetched for the reader: added to its list and pager; an empty page means there are no more.
 */
class RssOnlineLoadListener extends TaskListener {
    final RssChannelContentActivity activity;

    RssOnlineLoadListener(RssChannelContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOnline = false;
        activity.loadingMore = false;
        activity.listView.onRefreshComplete();
        if (!(result instanceof List) || ((List) result).isEmpty()) {
            activity.noMoreArticles = true;
            return;
        }
        activity.clearLocalContent();
        List<RssChannelItemInfo> items = new ArrayList<RssChannelItemInfo>();
        for (Object item : (List) result) {
            activity.addItemWithCover(items, item);
        }
        activity.showDate(items.get(0).getPubDate() == null ? "" : items.get(0).getPubDate());
        activity.appendItems(items);
    }
}
