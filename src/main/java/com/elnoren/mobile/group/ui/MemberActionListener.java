/*
 * Bridges member actions to GroupMemberFragment. Remove, set-manager and cancel-manager first
 * close any open swipe item on the fragment's list and then show a confirmation. Add and delete
 * friend open the friend-validation screen with a flag saying which. The manager actions also
 * store the member in selectedMember and pass 1 to set or 0 to cancel.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.GroupMember;

class MemberActionListener implements GroupMemberAdapter.OnMemberActionListener {
    final GroupMemberFragment activity;

    MemberActionListener(GroupMemberFragment activity) {
        this.activity = activity;
    }

    @Override
    public void removeMember(GroupMember member) {
        activity.listView.closeOpenedItem();
        // A null member only closes the open item; no confirmation appears.
        if (member != null) {
            activity.showDeleteConfirm(member);
        }
    }

    @Override
    public void addFriend(GroupMember member) {
        // 加好友
        activity.openValidateFriend(member.getUid(), false);
    }

    @Override
    public void deleteFriend(GroupMember member) {
        // 删好友
        activity.openValidateFriend(member.getUid(), true);
    }

    @Override
    public void setManager(GroupMember member) {
        activity.listView.closeOpenedItem();
        activity.selectedMember = member;
        activity.showSetAdminConfirm(member, 1);
    }

    @Override
    public void cancelManager(GroupMember member) {
        activity.listView.closeOpenedItem();
        activity.selectedMember = member;
        activity.showSetAdminConfirm(member, 0);
    }
}
