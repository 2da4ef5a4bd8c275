/*
 * Calls removeMember on the adapter's OnMemberActionListener with the member bound when the row
 * was rendered; when no listener is set, the click is ignored.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class MemberRemoveClickListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;
    final GroupMember member;

    MemberRemoveClickListener(GroupMemberAdapter memberAdapter, GroupMember groupMember) {
        adapter = memberAdapter;
        this.member = groupMember;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.removeMember(this.member);
        }
    }
}
