package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the back-to-top button once the groups list is scrolled past its first screen.
 */
class GroupListScrollListener implements AbsListView.OnScrollListener {
    final GroupListFragment owner;

    GroupListScrollListener(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean pastFirstScreen = visibleItemCount > 0 && firstVisibleItem >= visibleItemCount;
        owner.toTopButton.setVisibility(pastFirstScreen ? View.VISIBLE : View.GONE);
    }
}
