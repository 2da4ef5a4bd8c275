/*
 * Edit-text click handler that passes the group captured at bind time to onGroupEditClicked, or
 * does nothing when the adapter has no listener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.FriendGroup;

class FriendGroupEditListener implements View.OnClickListener {
    final FriendGroupAdapter adapter;
    final FriendGroup group;

    FriendGroupEditListener(FriendGroupAdapter adapter, FriendGroup friendGroup) {
        this.adapter = adapter;
        this.group = friendGroup;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onGroupEditClicked(this.group);
        }
    }
}
