/*
 * Reports a tap on one member's delete badge to the adapter's listener.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class MemberDeleteClickListener implements View.OnClickListener {
    final GroupMemberAdapter3 adapter;
    final GroupMember member;
    final int position;
    final int index;

    MemberDeleteClickListener(GroupMemberAdapter3 adapter, GroupMember m, int position, int index) {
        this.adapter = adapter;
        this.member = m;
        this.position = position;
        this.index = index;
    }


    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // Turns the row position and cell index into a flat member index with four cells per
            // row, so row 2, cell 1 gives 9. The type is always 1 here.
            adapter.listener.onDelete(member.getUid(), 4 * position + index, 1);
        }
    }
}
