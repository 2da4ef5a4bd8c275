/*
 * Positive button of the forward confirmation dialog: it dismisses the dialog first, then has the
 * fragment open chat creation with the chosen contact, passing the fragment's arguments plus that
 * one person.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

class ForwardConfirmListener2 implements DialogInterface.OnClickListener {
    final ContactSearchFragment fragment;
    final ConfirmDialog dialog;
    final ContactPersonInfo info;

    ForwardConfirmListener2(ContactSearchFragment fragment,
                            ConfirmDialog dialog, ContactPersonInfo info) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        fragment.openCreateChat(info);
    }
}
