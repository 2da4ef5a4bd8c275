package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * Forwards to the chosen friend: the friend becomes the whole selection and chat creation opens.
 */
class ForwardConfirmListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;
    final ConfirmDialog dialog;
    final ContactPersonInfo info;

    ForwardConfirmListener(ContactListFragment fragment, ConfirmDialog dialog, ContactPersonInfo info) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        fragment.selectedPersons.clear();
        fragment.selectedPersons.add(info);
        fragment.createChat();
    }
}
