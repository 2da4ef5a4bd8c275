/*
 * Opens FolderEditFragment for the resource's folder name and parent id through the opener's
 * dispatcher. It then clears the opener's pending and current resources and its busy flag.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.ui.FolderEditFragment;

class ShowFolderEditAction implements ResourceOpener.ResourceCallback {
    final ResourceOpener host;

    ShowFolderEditAction(ResourceOpener host) {
        this.host = host;
    }

    @Override
    public void accept(Resource resource) {
        FolderInfo info = ResourceUtils.toFolderInfo(resource);
        FolderEditFragment fragment = FolderEditFragment.newInstance(info.getFolderName(), info.getPid());
        host.dispatcher.showFragment(fragment);
        host.pendingResource = null;
        host.currentResource = null;
        host.busy = false;
    }
}
