package com.elnoren.mobile.rss.ui;

import android.view.View;

import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.fanzhou.task.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The next page of channel items fetched for the reader: added to its list and pager; an empty page means there are no more.
 */
class MoreRssOnlineLoadListener extends TaskListener {
    final RssChannelContentActivity activity;

    MoreRssOnlineLoadListener(RssChannelContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        activity.footerWaitLayout.setVisibility(View.GONE);
        activity.loadingMore = false;
        if (!(result instanceof List) || ((List) result).isEmpty()) {
            activity.noMoreArticles = true;
            return;
        }
        List<RssChannelItemInfo> items = new ArrayList<RssChannelItemInfo>();
        for (Object item : (List) result) {
            activity.addItemWithCover(items, item);
        }
        activity.appendItems(items);
    }
}
