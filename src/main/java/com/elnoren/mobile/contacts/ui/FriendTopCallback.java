package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskListener;

/**
 * Redraws the friend list once the shared note counts are set on the friends.
 */
class FriendTopCallback extends TaskListener {
    final ContactListFragment owner;

    FriendTopCallback(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        if (owner.isAdded()) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
