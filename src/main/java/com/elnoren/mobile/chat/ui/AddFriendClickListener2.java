/*
 * Forwards a tap on a member's add-friend view to the adapter's action listener with that member's
 * uid. When no listener is set, the tap does nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class AddFriendClickListener2 implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final GroupMember member;

    AddFriendClickListener2(GroupMemberAdapter adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onAddFriend(member.getUid());
        }
    }
}
