/*
 * Updates the fragment's confirm count whenever the person list reports updated items; the list
 * passed to the callback is ignored.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;

import java.util.List;

class PersonListLoadedListener implements ContactsPersonList.SelectedItemUpdateListener {
    final ContactSelectFragment owner;

    PersonListLoadedListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemsUpdated(List<ContactPersonInfo> persons) {
        owner.updateConfirmCount();
    }
}
