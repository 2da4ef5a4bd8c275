/*
 * Dialog button handler that passes the member's uid and the stored action code to
 * GroupMemberFragment.setAdminRole. It ignores which dialog and button index fired it, so it acts
 * on any button it is attached to.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.GroupMember;

class ConfirmMemberActionListener implements DialogInterface.OnClickListener {
    final GroupMemberFragment activity;
    final GroupMember member;
    final int action;

    ConfirmMemberActionListener(GroupMemberFragment activity, GroupMember member, int action) {
        this.activity = activity;
        this.member = member;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface d, int index) {
        activity.setAdminRole(member.getUid(), action);
    }
}
