/*
 * Handles the confirm button of the delete-folder dialog by handing the folder to the fragment.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

/** Deletes the folder; its groups go back to the root. */
class DeleteFolderConfirmListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final Group folder;

    DeleteFolderConfirmListener(GroupListFragment fragment, Group folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog first, then has the fragment issue the delete request for the folder
        // captured at construction.
        dialog.dismiss();
        fragment.requestFolderDelete(folder);
    }
}
