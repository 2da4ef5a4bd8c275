/*
 * Folder-picker callback that resumes a subscription. It passes the chosen folder id and the
 * original resource JSON to SubscribeProtocol.addSubscription and ignores the picker's resource
 * argument.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.MoveFolderDialog;

class FolderSelectCallback implements MoveFolderDialog.FolderSelectedListener {
    final SubscribeProtocol owner;
    final String resInfo;

    FolderSelectCallback(SubscribeProtocol owner, String resInfo) {
        this.owner = owner;
        this.resInfo = resInfo;
    }

    @Override
    public void onSelectedFolderId(long cfId, Resource ignored) {
        owner.addSubscription(resInfo, cfId);
    }
}
