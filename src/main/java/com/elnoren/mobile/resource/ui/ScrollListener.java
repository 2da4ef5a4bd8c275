/*
 * Scroll listener with two modes, chosen by the constructor used. Built with the subscription
 * home, it only toggles that screen's back-to-top button. Built with the data fragment, it checks
 * for more data when scrolling stops for a logged-in user and toggles the fragment's back-to-top
 * button. In both modes the page size is the visible row count recorded while the first row is at
 * the top.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AbsListView;

import com.elnoren.mobile.login.AccountManager;

class ScrollListener implements AbsListView.OnScrollListener {
    MyAndFriendsSubDataFragment fragment;
    public ScrollListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    /** The subscription home: only its back-to-top button, past seven screens of rows. */
    SubscriptionFragment subscription;
    int pageSize;

    /**
     * Leaves fragment null; in this mode every method returns before fragment is touched.
     */
    ScrollListener(SubscriptionFragment subscription) {
        this.subscription = subscription;
    }
    @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (subscription != null) {
            return;
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //滚动停止后判断是否需要加载更多
            if (AccountManager.getInstance(fragment.getActivity()).isLoggedIn()) {
                fragment.checkLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (subscription != null) {
            if (firstVisibleItem == 0) {
                pageSize = visibleItemCount;
            }
            // Example: with 10 rows visible at the top, the button appears once the first visible
            // row is past index 70. Until a scroll at row 0 records pageSize it stays 0, so any
            // row beyond 0 shows the button.
            subscription.toTopButton.setVisibility(firstVisibleItem > 7 * pageSize ? View.VISIBLE : View.GONE);
            return;
        }

        if (firstVisibleItem == 0) {
            fragment.pageSizeFlag = visibleItemCount;
        }
        // 滚动监听回显回到顶部按钮
        if (firstVisibleItem > 7 * fragment.pageSizeFlag) {
            fragment.toTopButton.setVisibility(View.VISIBLE);
        } else {
            fragment.toTopButton.setVisibility(View.GONE);
        }

    }
}
