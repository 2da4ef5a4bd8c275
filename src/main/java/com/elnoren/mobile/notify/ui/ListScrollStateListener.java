/*
 * Acts only when the reply list stops scrolling. It shows the back-to-top button once the first
 * visible row reaches the fragment's scroll threshold, and asks the footer to load more when the
 * last row is in view.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.AbsListView;

class ListScrollStateListener implements AbsListView.OnScrollListener {

    final NoticeDetailFragment owner;

    ListScrollStateListener(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int pos =  owner.topicListView.getFirstVisiblePosition();
            // A scrollOffset of -1 keeps the button hidden. For example, with scrollOffset 5 the
            // button shows at first visible position 5 or more and hides at 4 or at position 0.
            if (owner.scrollOffset > -1 && pos > 0) {
                if (pos >= owner.scrollOffset) {
                    owner.toTopButton.setVisibility(View.VISIBLE);
                } else {
                    owner.toTopButton.setVisibility(View.GONE);
                }
            } else {
                owner.toTopButton.setVisibility(View.GONE);
            }

            //滚动至底部加载
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && owner.footerView.getState() == 0
                    && owner.footerView.hasMoreData()) {
                owner.footerView.loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {

    }
}
