/*
 * When the folder picker reports a choice, saves the resource captured at construction into the
 * selected folder via ForwardActivity.saveToBookshelf.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.MoveFolderDialog;

class FolderSelectedListener implements MoveFolderDialog.FolderSelectedListener {
    final ForwardActivity activity;
    final Resource resource;

    FolderSelectedListener(ForwardActivity activity, Resource resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource selectedFolder) {
        activity.saveToBookshelf(resource, selectedFolder);
    }
}
