/*
 * Follows a zip extraction for a subscribed resource. On start it marks the owner's sync as
 * pending and shows the dialog. On either outcome it clears the flag and dismisses the dialog.
 */
package com.elnoren.mobile.resource;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.util.ZipUtil;

import java.io.File;

class DownloadCallback implements ZipUtil.ZipCallback {
    final ConfirmDialog dialog;
    final ResourceOpener owner;
    final String userId;
    final String cataId;
    final String key;

    DownloadCallback(ResourceOpener owner, ConfirmDialog dialog, String userId, String cataId, String key) {
        this.owner = owner;
        this.dialog = dialog;
        this.userId = userId;
        this.cataId = cataId;
        this.key = key;
    }

    @Override
    public void onStart() {
        this.owner.syncPending = true;
        this.dialog.show();
    }

    @Override
    public void onSucceeded(File[] files) {
        // The flag is cleared before the first image is copied for this user and the local copy is
        // opened.
        this.owner.syncPending = false;
        this.owner.copyFirstImage(this.userId);
        this.owner.openLocalSubscript(this.userId, this.cataId);
        this.dialog.dismiss();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFailed() {
        this.owner.syncPending = false;
        // The key, user and catalog go to the owner's failure dialog before this dialog is
        // dismissed.
        this.owner.showUnzipFailedDialog(this.key, this.userId, this.cataId);
        this.dialog.dismiss();
    }
}
