/*
 * Routes member-list actions from the group member adapter back into the group detail activity. A
 * picked contact leads to a removal confirmation, while admin grant and revoke both open friend
 * validation for the contact's uid and differ only in the boolean passed.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class ContactSelectListener implements GroupMemberAdapter.MemberActionListener {
    final ConversationGroupDetailActivity activity;

    ContactSelectListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactPicked(ContactPersonInfo contactPersonInfo) {
        // Swiped-open rows are closed first, even when the picked contact is null.
        activity.memberListView.closeOpenedItems();
        if (contactPersonInfo != null) {
            activity.confirmRemoveMember(contactPersonInfo);
        }
    }

    @Override
    public void onAdminGranted(ContactPersonInfo contactPersonInfo) {
        activity.openFriendValidation(contactPersonInfo.getUid(), true);
    }

    @Override
    public void onAdminRevoked(ContactPersonInfo contactPersonInfo) {
        activity.openFriendValidation(contactPersonInfo.getUid(), false);
    }
}
