/*
 * Reports a tap on a member's delete icon to the adapter's listener, with the member's uid and its
 * flat index in the member list.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class RemoveMemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final GroupMember member;
    final int position;
    final int subPosition;

    RemoveMemberClickListener(GroupMemberAdapter adapter, GroupMember member, int position, int subPosition) {
        this.adapter = adapter;
        this.member = member;
        this.position = position;
        this.subPosition = subPosition;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            // Rows hold four slots, so row 2, slot 3 gives 2 * 4 + 3 = 11.
            adapter.actionListener.onRemove(member.getUid(), position * 4 + subPosition, 1);
        }
    }
}
