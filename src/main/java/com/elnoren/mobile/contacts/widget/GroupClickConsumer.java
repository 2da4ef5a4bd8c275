/*
 * Swallows group header clicks for ContactsPersonList by returning true, so a tap never toggles a
 * group.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickConsumer implements android.widget.ExpandableListView.OnGroupClickListener {

    GroupClickConsumer(ContactsPersonList contactsPersonList) {
        owner = contactsPersonList;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    final ContactsPersonList owner;
}
