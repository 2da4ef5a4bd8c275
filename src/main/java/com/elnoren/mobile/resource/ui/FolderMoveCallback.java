/*
 * Applies the folder picked in the move dialog to the fragment's selected resource. When the
 * target is not -1 and differs from the current folder, it updates the resource's folder id and
 * removes the row at the stored position. It then applies the move through the resource helper and
 * the local database and sends a move request to the server. The toast, change times and folder
 * refresh happen only while the fragment is attached.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.fanzhou.util.ToastUtils;

//资源移动
class FolderMoveCallback implements MoveFolderDialog.FolderSelectedListener {
    MyAndFriendsSubDataFragment fragment;
    int position;

    public FolderMoveCallback(MyAndFriendsSubDataFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSelectedFolderId(long selectedFolderId, Resource resource) {
        // Example: choosing -1, or the folder the resource is already in, does nothing at all and
        // sends no request.
        if (selectedFolderId != -1 && selectedFolderId != fragment.selectedResource.getCfid()) {
            fragment.selectedResource.setCfid(selectedFolderId);
            // position must still point at the same row; it is not checked again here.
            fragment.resourceList.remove(position);
            fragment.resourceHelper.moveResource(fragment.accountHelper.getUid(), fragment.resourceCache, selectedFolderId, fragment.selectedResource);
            ResourceDao.getInstance(fragment.activity).update(fragment.selectedResource);

            if (fragment.isAdded()) {
                ToastUtils.showText(fragment.activity, "操作成功");
                // Both change times are stamped, marking folders and subscriptions as changed.
                RssCacheUtil.setFolderChangeTime(fragment.activity, System.currentTimeMillis());
                RssCacheUtil.setSubscribeChangeTime(fragment.activity, System.currentTimeMillis());
                fragment.refreshFolderIfChanged();
            }

            RequestResultTask task = new RequestResultTask();
            task.setFlag(true);
            task.startTask(new String[]{ApiUrls.moveFolderUserSubs(fragment.activity, selectedFolderId, fragment.selectedResource.getKey(), fragment.selectedResource.getCataid())});
        }
    }
}
