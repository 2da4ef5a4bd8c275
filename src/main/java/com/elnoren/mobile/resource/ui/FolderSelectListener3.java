/*
 * Moves the fragment's selectedResource into the folder picked in MoveFolderDialog. The in-memory
 * resource takes the new folder id and leaves whichever list held it. The list is then rebuilt,
 * the database row is updated, and a move request is sent to the server.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.MobileUrls;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;

class FolderSelectListener3 implements MoveFolderDialog.FolderSelectedListener{

    final SubscriptionFragment host;

    FolderSelectListener3(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folderResource) {
        // A folder id of -1, or the folder the resource is already in, means nothing is moved. For
        // example, with cfid 5, picking 5 does nothing and picking 8 moves it.
        if (folderId != -1 && folderId != host.selectedResource.getCfid()) {
            host.selectedResource.setCfid(folderId);
            if (host.folders.contains(host.selectedResource)) {
                host.folders.remove(host.selectedResource);
            } else if (host.bookResources.contains(host.selectedResource)) {
                host.bookResources.remove(host.selectedResource);
            } else if (host.shareResources.contains(host.selectedResource)) {
                host.shareResources.remove(host.selectedResource);
            } else if (host.containsResource(host.folders)) {
            } else if (host.containsResource(host.shareResources)) {
            } else if (host.containsResource(host.shareResources)) {
            }
            host.rebuildList(true);
            ResourceDao.getInstance(host.hostActivity).updateResource(host.selectedResource);

            // 移动订阅
            RequestResultTask requestResultTask = new RequestResultTask();
            requestResultTask.setFlag(true);
            requestResultTask.execute(new String[]{MobileUrls.moveFolderUserSubs(host.hostActivity, folderId, host.selectedResource.getKey(), host.selectedResource.getCataid())});
        }
    }

}
