/*
 * Click handler tied to a FriendListAdapter that reports the captured person to
 * onPersonSelectChanged with false when that adapter's action listener is set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class PersonUnselectListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    final ContactPersonInfo person;

    PersonUnselectListener(FriendListAdapter adapter, ContactPersonInfo contactPersonInfo) {
        this.adapter = adapter;
        this.person = contactPersonInfo;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.actionListener != null) {
            this.adapter.actionListener.onPersonSelectChanged(this.person, false);
        }
    }
}
