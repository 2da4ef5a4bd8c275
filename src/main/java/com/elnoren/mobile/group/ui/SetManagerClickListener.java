/*
 * Click handler for the swipe panel's "设为管理员" (set admin) button that forwards the bound member to
 * the adapter callback's onSetManager.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class SetManagerClickListener implements View.OnClickListener {
    final GroupMemberAdapter2 adapter;
    final GroupMember member;

    SetManagerClickListener(GroupMemberAdapter2 adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onSetManager(member);
    }
}
