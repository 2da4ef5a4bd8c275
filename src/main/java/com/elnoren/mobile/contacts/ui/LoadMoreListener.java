/*
 * Load-more on the list asks the fragment for the next page; loadMembers works out the page from
 * how many members are loaded.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {

    private final GroupMemberFragment owner;

    LoadMoreListener(GroupMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadNextPage() {
        owner.loadMembers();
    }
}
