package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.SortPopupWindow;

/**
 * Forwards popup selection changes to the confirm count and calls updateSortTitle with false,
 * unlike the popup-open path.
 */
class ContactsSelectListener implements SortPopupWindow.OnSelectionChangedListener {
    final ContactSelectFragment owner;

    ContactsSelectListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(int selCount) {
        owner.updateConfirmCount(selCount);
        owner.updateSortTitle(false);
    }
}
