/*
 * Opens the tapped member's user info page, but only outside editable mode.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class MemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final GroupMember member;

    MemberClickListener(GroupMemberAdapter adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.editable) {
            // The uid must parse as an int. A non-numeric uid throws an exception, which is
            // printed, and nothing opens.
            try{
                adapter.openUserInfo(Integer.parseInt(member.getUid()));
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
