/*
 * Calls setManager on the adapter's OnMemberActionListener with the member bound when the row was
 * rendered; when no listener is set, the click is ignored.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class MemberSetManagerClickListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;
    final GroupMember member;

    MemberSetManagerClickListener(GroupMemberAdapter memberAdapter, GroupMember groupMember) {
        adapter = memberAdapter;
        this.member=groupMember;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.setManager(member);
        }
    }
}
