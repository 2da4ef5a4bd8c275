package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.PopupMenuBuilder;

/**
 * The friend list's "+" menu: add a friend, or open the friends' activity feed.
 */
class PopupMenuItemListener implements PopupMenuBuilder.AddMenuListener {
    final ContactListFragment owner;

    PopupMenuItemListener(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAddFriend() {
        owner.openAddFriend();
    }

    @Override
    public void onFriendDynamic() {
        owner.openAttention();
    }
}
