/*
 * Confirm handler that deletes one resource from the local store, redraws the list, lowers the
 * folder count, removes the cloud copy and stamps the cache times. In history mode the row is
 * deleted under the current user's id and unit, and the in-memory list is left alone. Otherwise
 * the resource's own owner and unit are used, and the resource is also removed from
 * fragment.resources. Both the update time and the sync time are set to now, and a non-history
 * shelf then calls refreshIfChanged.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;

class DeleteAndCallbackListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.FolderItemListener parent;
    final Resource resource;

    DeleteAndCallbackListener(FolderShelfFragment.FolderItemListener p, Resource r) {
        this.parent = p;
        this.resource = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list's open item menu is hidden first, before the row it belongs to is removed.
        parent.fragment.listView.hideMenu();
        if (parent.fragment.isHistory) {
            UserInfo owner = AccountManager.getInstance(parent.fragment.activity).getCurrentUser();
            ResourceDao.getInstance(parent.fragment.activity).deleteResource(
                    owner.getId(), owner.getUnitId(),
                    resource.getKey(), resource.getCataid());
        } else {
            ResourceDao.getInstance(parent.fragment.activity).deleteResource(
                    resource.getOwner(), resource.getUnitId(),
                    resource.getKey(), resource.getCataid());
            parent.fragment.resources.remove(resource);
        }
        parent.fragment.adapter.notifyDataSetChanged();
        parent.fragment.decrementSubsCount(resource);
        if (parent.fragment.cloudService != null) {
            parent.fragment.cloudService.removeCloudResource(resource);
        }
        RssCacheUtil.setUpdateTime(parent.fragment.activity, System.currentTimeMillis());
        RssCacheUtil.setSyncTime(parent.fragment.activity, System.currentTimeMillis());
        if (!parent.fragment.isHistory) {
            parent.fragment.refreshIfChanged();
        }
    }
}
