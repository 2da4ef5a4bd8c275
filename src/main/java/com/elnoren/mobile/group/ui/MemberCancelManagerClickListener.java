/*
 * Calls cancelManager on the adapter's OnMemberActionListener with the member bound when the row
 * was rendered; when no listener is set, the click is ignored.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class MemberCancelManagerClickListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;
    final GroupMember member;

    MemberCancelManagerClickListener(GroupMemberAdapter memberAdapter, GroupMember member) {
        adapter = memberAdapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.cancelManager(this.member);
        }
    }
}
