/*
 * Handles the friend button. Using the friendship state captured when the row was bound, it calls
 * deleteFriend for a friend and addFriend otherwise. It does nothing while the adapter has no
 * listener.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class MemberFriendClickListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;
    final boolean wasFriend;
    final GroupMember member;

    MemberFriendClickListener(GroupMemberAdapter memberAdapter, boolean isFriend, GroupMember member) {
        adapter = memberAdapter;
        wasFriend = isFriend;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            if (wasFriend) {
                adapter.listener.deleteFriend(member);
            } else {
                adapter.listener.addFriend(member);
            }
        }
    }
}
