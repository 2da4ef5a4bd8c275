/*
 * Loads the next page when the list reaches its end, calling loadMembers without clearing so
 * currentPage advances.
 */
package com.elnoren.mobile.group.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {
    final GroupMemberFragment fragment;

    LoadMoreListener(GroupMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadMembers(false);
    }
}
