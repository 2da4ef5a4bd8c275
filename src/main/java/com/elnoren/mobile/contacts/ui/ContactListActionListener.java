package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.ContactPopupMenu;

/**
 * The first action resets sorting. The second and third start a group chat, or create a group,
 * with the current department's members.
 */
class ContactListActionListener implements ContactPopupMenu.ContactListListener {
    final ContactSelectFragment owner;

    ContactListActionListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSort() {
        owner.resetSort();
    }

    @Override
    public void onOneKeyGroupChat() {
        owner.onDeptStickClicked(owner.currentDept);
    }

    @Override
    public void onOneKeyGroup() {
        owner.onDeptEdited(owner.currentDept);
    }
}
