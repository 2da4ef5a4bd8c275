/*
 * Friend-button handler that reports the opposite of the friend status captured at bind time: a
 * tap on a friend sends false to onPersonCheckChanged, and a tap on a non-friend sends true.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class FriendToggleListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    final boolean isFriend;
    final ContactPersonInfo person;

    FriendToggleListener(ContactExpandableAdapter adapter, boolean isFriend, ContactPersonInfo contactPersonInfo) {
        this.adapter = adapter;
        this.isFriend = isFriend;
        this.person = contactPersonInfo;
    }

    @Override
    public void onClick(View v) {
        // The status is fixed when the row is bound, so it reflects the friend list as of that
        // bind.
        if (this.isFriend) {
            if (this.adapter.actionListener != null) {
                this.adapter.actionListener.onPersonCheckChanged(this.person, false);
            }
        } else if (this.adapter.actionListener != null) {
            this.adapter.actionListener.onPersonCheckChanged(this.person, true);
        }
    }
}
