package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * Click handler for a row's follow button. It hands the person to the adapter's actionListener
 * with true when getTopsign is not 1 and false when it is 1. Example: topsign 0 gives true;
 * topsign 1 gives false. Nothing happens while no listener is set.
 */
class FriendFollowClickListener implements android.view.View.OnClickListener {
    final FriendListAdapter owner;
    final ContactPersonInfo person;

    FriendFollowClickListener(FriendListAdapter owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        if (owner.actionListener != null) {
            owner.actionListener.onPersonSelectChanged(person,
                    person.getTopsign() != 1);
        }
    }
}
