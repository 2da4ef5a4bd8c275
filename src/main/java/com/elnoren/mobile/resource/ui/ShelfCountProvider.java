/*
 * Supplies the adapter's counts from the fragment's resource manager, except the resource count in
 * history mode, which comes from folderDb instead.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

class ShelfCountProvider implements ResourceAdapter.CountProvider {
    final FolderShelfFragment fragment;

    ShelfCountProvider(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public int getMessageCount(long cfid) {
        return fragment.resourceManager.countMessages(cfid);
    }

    @Override
    public int getUnreadCount(Resource res) {
        return fragment.resourceManager.getUnreadCount(res);
    }

    @Override
    public int getResourceCount(long cfid) {
        // Message and unread counts use the resource manager in both modes; only this count
        // switches.
        return fragment.isHistory ?
                fragment.folderDb.countResources(cfid)
                : fragment.resourceManager.countResources(cfid);
    }
}
