package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * Dialog button handler that closes the dialog and replaces the fragment's person selection with
 * the one stored person before calling createChat. Any earlier multi-selection is therefore
 * dropped. The selection is set before createChat is called.
 */
class SelectPersonDialogListener implements DialogInterface.OnClickListener {
    final ContactSelectFragment owner;
    final ConfirmDialog dialog;
    final ContactPersonInfo person;

    SelectPersonDialogListener(ContactSelectFragment owner, ConfirmDialog dialog, ContactPersonInfo person) {
        this.owner = owner;
        this.dialog = dialog;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dia, int which) {
        dialog.dismiss();
        owner.selectedPersons.clear();
        owner.selectedPersons.add(person);
        owner.createChat();
    }
}
