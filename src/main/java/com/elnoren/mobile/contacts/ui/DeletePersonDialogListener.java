/*
 * Dialog click handler that asks the owning fragment to remove the captured person from the
 * department, ignoring which button was pressed.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class DeletePersonDialogListener implements DialogInterface.OnClickListener {
    final ContactSelectFragment owner;
    final ContactPersonInfo person;

    DeletePersonDialogListener(ContactSelectFragment owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.removePersonFromDept(person);
    }
}
