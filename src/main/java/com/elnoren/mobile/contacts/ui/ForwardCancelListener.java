/*
 * Cancel handler for the forward confirmation; it dismisses the ConfirmDialog given to its
 * constructor rather than the DialogInterface passed to onClick.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class ForwardCancelListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;
    final ConfirmDialog dialog;

    ForwardCancelListener(ContactListFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
