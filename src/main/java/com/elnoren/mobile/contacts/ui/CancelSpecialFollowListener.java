package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * Confirming asks the server to unpin the friend; the row leaves the list when it answers.
 */
class CancelSpecialFollowListener implements DialogInterface.OnClickListener {
    final SpecialFollowFragment owner;
    final ContactPersonInfo info;

    CancelSpecialFollowListener(SpecialFollowFragment owner, ContactPersonInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendFriendRequest(info, false);
    }
}
