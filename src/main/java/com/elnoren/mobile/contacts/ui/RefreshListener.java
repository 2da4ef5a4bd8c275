/*
 * Pull-to-refresh gives the fragment a new empty contacts list and reloads; handleLoadResult then
 * binds the adapter to that list.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class RefreshListener implements PullToRefreshListView.OnRefreshListener {

    private final GroupMemberFragment owner;

    RefreshListener(GroupMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.contacts = new ArrayList<>();
        owner.loadMembers();
    }
}
