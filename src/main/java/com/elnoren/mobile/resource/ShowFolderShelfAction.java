/*
 * Builds a FolderShelfFragment from the resource's folder info and the opener's groups, keeps it
 * in host.folderShelf with the opener as its menu, and shows it. It then resets the opener's
 * pending and current resources and its busy flag.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.ui.FolderShelfFragment;

class ShowFolderShelfAction implements ResourceOpener.ResourceCallback {
    final ResourceOpener host;

    ShowFolderShelfAction(ResourceOpener host) {
        this.host = host;
    }

    @Override
    public void accept(Resource resource) {
        host.folderShelf = FolderShelfFragment.newInstance(ResourceUtils.getFolderInfo(resource), null, host.groups);
        host.folderShelf.setResourceMenu(host);
        host.dispatcher.showFragment(host.folderShelf);
        host.pendingResource = null;
        host.currentResource = null;
        host.busy = false;
    }
}
