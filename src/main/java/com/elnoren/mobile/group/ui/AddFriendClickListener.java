/*
 * Click handler for a member row's "+好友" button that passes the bound member to the adapter's
 * callback through onAddFriend.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class AddFriendClickListener implements View.OnClickListener {
    final GroupMemberAdapter2 adapter;
    final GroupMember member;

    AddFriendClickListener(GroupMemberAdapter2 adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onAddFriend(member);
    }
}
