/*
 * Click handler for the swipe panel's remove button. It passes the bound member to the adapter
 * callback's onRemoveMember, or does nothing when no callback is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class RemoveMemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter2 adapter;
    final GroupMember member;

    RemoveMemberClickListener(GroupMemberAdapter2 adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onRemoveMember(member);
        }
    }
}
