/*
 * Click handler for the "已是好友" (already friends) button on rows of existing friends. It forwards
 * the bound member to the adapter callback's onFriendClick.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class FriendStatusClickListener implements View.OnClickListener {
    final GroupMemberAdapter2 adapter;
    final GroupMember member;

    FriendStatusClickListener(GroupMemberAdapter2 adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onFriendClick(member);
    }
}
