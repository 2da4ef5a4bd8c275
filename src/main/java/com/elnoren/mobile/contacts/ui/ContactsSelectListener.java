package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.SortPopupMenu;

/**
 * Applies the sort option chosen in the popup and calls updateSortTitle with false, unlike the
 * popup-open path.
 */
class ContactsSelectListener implements SortPopupMenu.ItemSelectListener {
    final ContactSelectFragment owner;

    ContactsSelectListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUnitSelected(int index) {
        owner.setSortMode(index);
        owner.updateSortTitle(false);
    }
}
