/*
 * Maps each of the three NotePopupMenu2 actions straight onto a GroupListFragment method; it keeps
 * no state of its own and only forwards the click.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.widget.NotePopupMenu2;

/**
 * The "+" menu of the groups tab.
 */
class NoteMenuItemListener implements NotePopupMenu2.MenuActionListener {
    final GroupListFragment owner;

    NoteMenuItemListener(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMyTopics() {
        owner.openMyTopics();
    }

    @Override
    public void onGroupMarket() {
        owner.openGroupCategory();
    }

    @Override
    public void onCreateFolder() {
        // The folder action passes null to openCreateFolder; what null means there is decided by
        // GroupListFragment.
        owner.openCreateFolder(null);
    }
}
