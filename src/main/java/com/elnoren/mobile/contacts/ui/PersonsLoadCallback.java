package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskListener;

/**
 * After a network reload the list is shown from the refreshed cache; retried stops a second
 * reload when the server has no friends either.
 */
class PersonsLoadCallback extends TaskListener {
    final ContactListFragment owner;

    PersonsLoadCallback(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!owner.isAdded()) {
            return;
        }
        owner.retried = true;
        owner.personList.onRefreshComplete();
        owner.showPersons();
    }
}
