/*
 * On confirm, closes the dialog and hands the row's position and resource to the fragment's
 * deleteRemoteResource.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

/**
 * Deletes the folder, with everything in it, once the user confirms.
 */
class ConfirmDeleteFolderListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment fragment;
    final int position;
    final Resource resource;

    ConfirmDeleteFolderListener(FolderShelfFragment fragment, int position, Resource resource) {
        this.fragment = fragment;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the delete is started, so it closes whatever the delete
        // then does.
        dialog.dismiss();
        fragment.deleteRemoteResource(position, resource);
    }
}
