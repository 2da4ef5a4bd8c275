/*
 * Handles the folder picked in the move-to-folder dialog for the fragment's selectedResource. It
 * sets the resource's new folder id and removes it from the full list. If the fragment is still
 * attached, it refreshes the screen. It then saves the change to the local store and sends the
 * move request to the server.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.util.RssCacheUtil;
import com.fanzhou.util.ToastUtils;

class MoveToFolderListener implements MoveFolderDialog.FolderSelectedListener {
    final ResourceSearchFragment fragment;
    final int position;
    MoveToFolderListener(ResourceSearchFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource fr) {
        // A folder id of -1, or the folder the resource is already in, means there is nothing to
        // move.
        if(folderId == -1 || folderId == fragment.selectedResource.getCfid()) {
            return;
        }
        fragment.selectedResource.setCfid(folderId);
        // Removes by the index this listener was built with, so that index must still point at
        // selectedResource in allResources.
        fragment.allResources.remove(position);
        if(fragment.isAdded()) {
            ToastUtils.showText(fragment.activity, "操作成功");
            RssCacheUtil.setUpdateTime(fragment.activity, System.currentTimeMillis());
            RssCacheUtil.setRefreshTime(fragment.activity, System.currentTimeMillis());
            fragment.reloadData();
        }
        // Runs whether or not the fragment is attached, so the local store and server still record
        // the move after the screen is gone.
        ResourceDao.getInstance(fragment.activity).updateResource(fragment.selectedResource);
        RequestResultTask moveFolderTask = new RequestResultTask();
        moveFolderTask.setFlag(true);
        moveFolderTask.execute(ApiUrls.moveFolderUserSubs(fragment.activity, folderId, fragment.selectedResource.getKey(), fragment.selectedResource.getCataid()));

    }
}
