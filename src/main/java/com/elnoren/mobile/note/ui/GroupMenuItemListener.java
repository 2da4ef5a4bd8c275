package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.widget.GroupPopupMenu;

/**
 * The groups menu: a new group is made from the group market, a new member is sought among my
 * topics' groups.
 */
class GroupMenuItemListener implements GroupPopupMenu.PanelListener {
    final GroupListFragment owner;

    GroupMenuItemListener(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCreateGroup() {
        owner.openGroupCategory();
    }

    @Override
    public void onAddPerson() {
        owner.openMyTopics();
    }
}
