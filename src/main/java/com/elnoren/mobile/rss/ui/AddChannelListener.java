package com.elnoren.mobile.rss.ui;

import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.ToastUtils;

/**
 * The channel was kept in the collections: the reader adds it to the library under the folder
 * (collection) chosen, or says it was kept already.
 */
class AddChannelListener extends TaskListener {
    final RssChannelContentActivity activity;
    final long collectionId;

    AddChannelListener(RssChannelContentActivity activity, long collectionId) {
        this.activity = activity;
        this.collectionId = collectionId;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result instanceof RssChannelInfo) {
            activity.onAddChannel((RssChannelInfo) result, null, 0, collectionId);
        } else {
            ToastUtils.showText(activity, "已经收藏过了");
        }
    }
}
