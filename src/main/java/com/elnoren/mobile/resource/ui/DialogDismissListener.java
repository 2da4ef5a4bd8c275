/*
 * Negative-button handler for the remove confirmation in SubjectListFragment.confirmRemove. It
 * only dismisses the ConfirmDialog it was given, so the resource stays subscribed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;
    final SubjectListFragment fragment;

    DialogDismissListener(SubjectListFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
