package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/** Closes the confirm dialog and leaves the group as it is. */
class DismissGroupCancelListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final ConfirmDialog dialog;

    DismissGroupCancelListener(GroupListFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
