package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the subscription home's back-to-top button once the list has scrolled past seven screens
 * of rows, as ScrollListener does for the personal library.
 */
class SubscriptionScrollListener implements AbsListView.OnScrollListener {
    final SubscriptionFragment fragment;
    int pageSize;

    SubscriptionScrollListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            pageSize = visibleItemCount;
        }
        fragment.toTopButton.setVisibility(firstVisibleItem > 7 * pageSize ? View.VISIBLE : View.GONE);
    }
}
