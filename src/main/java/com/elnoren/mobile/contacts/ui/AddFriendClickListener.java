/*
 * Handles the row button shown when the contact is already a friend, passing the contact to the
 * adapter's listener with false, which the search fragment turns into removeFriend true.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class AddFriendClickListener implements View.OnClickListener {
    final FriendsAdapter adapter;
    final ContactPersonInfo info;

    AddFriendClickListener(FriendsAdapter adapter, ContactPersonInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onFriendAction(info, false);
        }
    }
}
