/*
 * Dialog button handler that removes the bound member through GroupMemberFragment.deleteMember.
 * The dialog and button index are ignored, so any button it is attached to deletes.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.GroupMember;

class DeleteMemberListener implements DialogInterface.OnClickListener {
    final GroupMemberFragment activity;
    final GroupMember member;

    DeleteMemberListener(GroupMemberFragment activity, GroupMember member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onClick(DialogInterface d, int index) {
        activity.deleteMember(member);
    }
}
