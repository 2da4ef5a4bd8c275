package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

/**
 * Passes the row buttons of the groups list to the fragment. Quitting a subscribed (area) group
 * asks to cancel the subscription; quitting another group asks to leave or disband it.
 */
class GroupAdapterListener implements GroupListAdapter.OnItemActionListener {
    final GroupListFragment owner;

    GroupAdapterListener(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onJoin(int position, Group group) {
        owner.joinGroup(position, group);
    }

    @Override
    public void onQuit(int position, Group group) {
        if (group.getSource() == 1) {
            owner.showUnsubscribeDialog(group);
        } else {
            owner.leaveOrDismissGroup(position, group);
        }
    }

    @Override
    public void onStick(int position, Group group) {
        owner.changeTopState(position, group);
    }

    @Override
    public void onMove(int position, Group group) {
        owner.moveGroupToFolder(position, group);
    }

    @Override
    public void onEditFolder(GroupFolder folder) {
        owner.openCreateFolder(folder);
    }

    @Override
    public void onDeleteFolder(int position, GroupFolder folder) {
        owner.deleteFolder(position, folder);
    }
}
