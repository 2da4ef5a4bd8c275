/*
 * Negative button of the forward confirmation dialog; dismissing the dialog it was built with is
 * all it does, so nothing is forwarded.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ContactSearchFragment fragment;
    final ConfirmDialog dialog;

    CancelClickListener(ContactSearchFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
