package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.TaskListener;

/**
 * After the friend list is fetched again, the special-follow rows are rebuilt from it.
 */
class FriendListLoadCallback extends TaskListener {
    final SpecialFollowFragment owner;

    FriendListLoadCallback(SpecialFollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        // Only the rows are rebuilt; showPersons would start this load again.
        if (owner.isAdded()) {
            owner.persons.clear();
            owner.persons.addAll(owner.contactsManager.getSpecialFollowPersons());
            owner.personList.setListPerson(owner.persons);
            owner.personList.notifyDataChanged();
            owner.noDataTip.setVisibility(owner.persons.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
