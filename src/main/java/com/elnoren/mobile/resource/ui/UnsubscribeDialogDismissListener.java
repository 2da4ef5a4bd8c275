/*
 * Button handler that dismisses the ConfirmDialog given at construction. The field shadows the
 * callback's dialog parameter, so this.dialog is the one closed, not the dialog that fired.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class UnsubscribeDialogDismissListener implements DialogInterface.OnClickListener {

    final SubscriptionFragment.FolderActionListener outer;
    final ConfirmDialog dialog;

    UnsubscribeDialogDismissListener(SubscriptionFragment.FolderActionListener outer, ConfirmDialog dialog){
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
