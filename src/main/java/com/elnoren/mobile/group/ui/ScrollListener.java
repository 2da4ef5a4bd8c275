/*
 * Asks the reply footer for the next page when scrolling stops at the very end of the list.
 */
package com.elnoren.mobile.group.ui;

import android.widget.AbsListView;

/** Loads the next page of replies when the list is scrolled to its end. */
class ScrollListener implements AbsListView.OnScrollListener {
    final TopicBodyFragment fragment;

    ScrollListener(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All four must hold: scrolling has stopped, the last item (headers and footer count) is
        // visible, the footer has more data, and no load is running.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && fragment.footerView.hasMoreData() && fragment.footerView.getState() == TopicReplyFooter.STATE_IDLE) {
            fragment.footerView.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
