/*
 * Takes the folder chosen in the move-folder dialog and collects the reader's channel there. The
 * Resource argument is not used.
 */
package com.elnoren.mobile.rss.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.MoveFolderDialog;

/**
 * The folder the reader's channel is collected into.
 */
class ResourceMenuListener implements MoveFolderDialog.FolderSelectedListener {
    final RssChannelContentActivity activity;

    ResourceMenuListener(RssChannelContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        // The chosen folder id is handed to the reader as it arrives.
        activity.addSubscription(folderId);
    }
}
