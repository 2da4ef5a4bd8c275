package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a topic, notice or note screen: the body as a header, the replies below. While
 * loading more is enabled and a page is loading, a second load is not asked for.
 */
public class TopicListView extends ListView {

    private boolean loadMoreEnable;
    private boolean loadingMore;

    public TopicListView(Context context) {
        super(context);
    }

    public TopicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /** Marks a page as asked for; false when one is already loading or loading is off. */
    public boolean startLoadMore() {
        if (!loadMoreEnable || loadingMore) {
            return false;
        }
        loadingMore = true;
        return true;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }
}
