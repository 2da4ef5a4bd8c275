/*
 * Asks nothing itself: when the positive button of SearchPersonFragment's forward confirmation is
 * pressed, it closes that dialog and then asks the fragment to open chat creation for the person
 * it was built with.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

final class ConfirmForwardListener implements DialogInterface.OnClickListener {

    final SearchPersonFragment fragment;
    final ConfirmDialog dialog;
    final ContactPersonInfo person;

    ConfirmForwardListener(SearchPersonFragment searchPersonFragment, ConfirmDialog confirmDialog, ContactPersonInfo contactPersonInfo) {
        fragment = searchPersonFragment;
        dialog = confirmDialog;
        person = contactPersonInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        fragment.forwardToChat(person);
    }
}
