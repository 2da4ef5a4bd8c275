package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupDataObserver;
import com.elnoren.mobile.group.NotifyFrom;

/**
 * Refreshes the groups list when a group changes elsewhere in the app.
 */
class GroupChangeObserver implements GroupDataObserver {
    final GroupListFragment owner;

    GroupChangeObserver(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupChanged(Group group, NotifyFrom from) {
        owner.refresh();
    }

    @Override
    public void onGroupAdded(Group group) {
        owner.refresh();
    }

    @Override
    public void onGroupListChanged() {
        owner.refresh();
    }
}
