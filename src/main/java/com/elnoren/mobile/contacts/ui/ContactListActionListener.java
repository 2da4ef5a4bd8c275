package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.ContactPopupMenu;

/**
 * The first action resets sorting. The second and third open the more and group menus for the
 * current department.
 */
class ContactListActionListener implements ContactPopupMenu.ContactListListener {
    final ContactSelectFragment owner;

    ContactListActionListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFirstAction() {
        owner.resetSort();
    }

    @Override
    public void onSecondAction() {
        owner.showMoreMenu(owner.currentDept);
    }

    @Override
    public void onThirdAction() {
        owner.showGroupMenu(owner.currentDept);
    }
}
