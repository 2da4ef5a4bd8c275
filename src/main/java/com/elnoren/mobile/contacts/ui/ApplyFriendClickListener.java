/*
 * Handles the "+好友" row button for a contact who is not yet a friend, passing the contact to the
 * adapter's listener with true, so the validation screen opens with removeFriend false.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class ApplyFriendClickListener implements View.OnClickListener {
    final FriendsAdapter adapter;
    final ContactPersonInfo info;

    ApplyFriendClickListener(FriendsAdapter adapter, ContactPersonInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onFriendAction(info, true);
        }
    }
}
