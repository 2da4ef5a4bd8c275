/*
 * Opens the tapped member's profile when the adapter is not in delete mode.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class MemberClickListener2 implements View.OnClickListener {
    final GroupMemberAdapter3 adapter;
    final GroupMember member;

    MemberClickListener2(GroupMemberAdapter3 adapter, GroupMember m) {
        this.adapter = adapter;
        this.member = m;
    }


    @Override
    public void onClick(View v) {
        if (!adapter.deleteMode) {
            // The uid is parsed as an int; a missing or non-numeric uid throws, the exception is
            // caught and printed, and the tap does nothing.
            try {
                adapter.openUserInfo(Integer.parseInt(member.getUid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
