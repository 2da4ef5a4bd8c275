/*
 * Runs when a folder is picked in MoveFolderDialog. It stamps the folder id on the resource and
 * stores the resource locally through ResourceDao if it is not already subscribed. It then hands
 * the resource to the owner's cloud service whenever one is present.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.ui.MoveFolderDialog;
import com.fanzhou.util.ToastUtils;

/**
 * Saves a group into the chosen folder of the user's resources, and to the cloud when the
 * resource service is bound.
 */
class ResourceSaveListener implements MoveFolderDialog.FolderSelectedListener {
    final GroupListFragment owner;
    final Resource resource;

    ResourceSaveListener(GroupListFragment owner, Resource resource) {
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        resource.setCfid(folderId);
        ResourceDao dao = ResourceDao.getInstance(owner.activity);
        // Owner, unit id, key and catalog id together decide whether the resource is already
        // stored; the toast shows only when a new row is added.
        if (!dao.isSubscribed(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
            dao.addResource(resource);
            ToastUtils.show(owner.activity, "已保存到我的收藏");
        }
        // Runs even when the resource was already stored locally, so the cloud service also gets
        // resources that were already saved.
        if (owner.cloudService != null) {
            owner.cloudService.addCloudResource(resource);
        }
    }
}
