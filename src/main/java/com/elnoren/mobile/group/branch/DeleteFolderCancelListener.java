package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/** Closes the confirm dialog and leaves the folder as it is. */
class DeleteFolderCancelListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final ConfirmDialog dialog;

    DeleteFolderCancelListener(GroupListFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
