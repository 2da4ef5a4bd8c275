/*
 * Pull-to-refresh handler that restarts the feed. It swaps in a new empty list, sets the page back
 * to 1 and the base count to 0, and then reloads.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class RefreshListener implements PullToRefreshListView.OnRefreshListener {

    final private DynamicNoteListFragment owner;

    RefreshListener(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.dynamicList = new ArrayList<DynamicDataInfo>();
        owner.pageIndex = 1;
        owner.baseItemCount = 0;
        // The resets must come first so that the load starts from page 1 with no old rows.
        owner.loadDynamicList();
    }

}
