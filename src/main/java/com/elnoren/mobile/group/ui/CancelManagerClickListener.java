/*
 * Click handler for the swipe panel's "取消管理员" (cancel admin) button. It forwards the bound member
 * to the adapter callback's onCancelManager and does nothing when no callback is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class CancelManagerClickListener implements View.OnClickListener {
    final GroupMemberAdapter2 adapter;
    final GroupMember member;

    CancelManagerClickListener(GroupMemberAdapter2 adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onCancelManager(member);
        }
    }
}
