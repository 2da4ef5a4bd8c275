/*
 * Dialog click handler that sends an invitation to the captured person through the owning
 * fragment, whichever dialog button was pressed.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class PersonOptionDialogListener implements DialogInterface.OnClickListener {
    final ContactSelectFragment owner;
    final ContactPersonInfo person;

    PersonOptionDialogListener(ContactSelectFragment owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendInvite(person);
    }
}
