/*
 * Button listener that dismisses the ConfirmDialog it was constructed with.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final ConfirmDialog dialog;

    DismissListener(MyAndFriendsSubDataFragment.ResourceActionListener holder, ConfirmDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored field is dismissed, not the DialogInterface parameter of the same name, which
        // this.dialog shadows.
        this.dialog.dismiss();
    }
}
