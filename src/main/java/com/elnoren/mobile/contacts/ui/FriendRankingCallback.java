package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskListener;

/**
 * Redraws the friend list once the resource counts are set on the friends.
 */
class FriendRankingCallback extends TaskListener {
    final ContactListFragment owner;

    FriendRankingCallback(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        if (owner.isAdded()) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
