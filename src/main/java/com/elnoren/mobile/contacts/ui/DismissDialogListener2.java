/*
 * Cancel handler for SearchPersonFragment's forward confirmation: it only dismisses the dialog it
 * was built with. The fragment reference is stored but not used.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final SearchPersonFragment fragment;
    final ConfirmDialog dialog;

    DismissDialogListener2(SearchPersonFragment searchPersonFragment, ConfirmDialog confirmDialog) {
        fragment = searchPersonFragment;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
