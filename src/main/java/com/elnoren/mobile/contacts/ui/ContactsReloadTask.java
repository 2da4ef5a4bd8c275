/*
 * Completion callback for the fragment's friend sync: when the manager's load finishes, it refills
 * the fragment's local list from recent-order friends and rebuilds the merged display list.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;

import java.util.List;

class ContactsReloadTask extends TaskCallback {
    final ContactSearchFragment fragment;

    ContactsReloadTask(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        this.fragment.contactList.clear();
        List<ContactPersonInfo> friends = this.fragment.contactsManager.getFriendsByRecent();
        this.fragment.contactList.addAll(friends);
        this.fragment.rebuildDisplayList();
    }
}
