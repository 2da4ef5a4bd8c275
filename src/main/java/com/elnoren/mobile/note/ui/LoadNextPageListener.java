package com.elnoren.mobile.note.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

/**
 * Loads the next page when the list reaches its end.
 */
class LoadNextPageListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {
    final DynamicNoteListFragment owner;
    final GroupListFragment groupList;

    LoadNextPageListener(DynamicNoteListFragment owner) {
        this.owner = owner;
        this.groupList = null;
    }

    LoadNextPageListener(GroupListFragment groupList) {
        this.owner = null;
        this.groupList = groupList;
    }

    @Override
    public void onLoadNextPage() {
        if (owner != null) {
            owner.loadDynamicList();
        } else {
            groupList.loadMoreGroups();
        }
    }
}
