package com.elnoren.mobile.rss.ui;

import android.view.View;

import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.fanzhou.task.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The next page of newspaper issues kept for the reader: added to its list and pager; an empty page means there are no more.
 */
class MoreNewspaperLocalLoadListener extends TaskListener {
    final RssChannelContentActivity activity;

    MoreNewspaperLocalLoadListener(RssChannelContentActivity activity) {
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
            activity.addNewspaperItem(items, item);
        }
        activity.appendItems(items);
    }
}
