/*
 * Passes adapter selection changes to the list's selectedItemUpdateListener. The field is read at
 * each change, so a listener set later still gets them; changes are dropped while it is null.
 */
package com.elnoren.mobile.contacts.widget;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

class ListUpdateForwarder implements com.elnoren.mobile.contacts.ui.ContactExpandableAdapter.SelectionChangeListener {

    ListUpdateForwarder(ContactsPersonList contactsPersonList) {
        owner = contactsPersonList;
    }

    @Override
    public void onSelectionChanged(List<ContactPersonInfo> selectedInfos) {
        if (owner.selectedItemUpdateListener != null) owner.selectedItemUpdateListener.onItemsUpdated(selectedInfos);
    }

    final ContactsPersonList owner;
}
