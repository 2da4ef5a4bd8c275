/*
 * Click handler for a cell in GroupMemberView. A null member stands for the add-member cell and
 * notifies the view's listener if one is set; otherwise the member's profile opens. Any exception
 * is caught and printed, so the click cannot crash the app.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class MemberClickListener implements View.OnClickListener {
    final GroupMemberView groupMemberView;
    final GroupMember member;

    MemberClickListener(GroupMemberView groupMemberView, GroupMember member) {
        this.groupMemberView = groupMemberView;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        try {
            if (member == null) {
                if (groupMemberView.listener != null) {
                    groupMemberView.listener.onAddMemberClick();
                }
            } else {
                groupMemberView.openUserInfo(member.getUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
