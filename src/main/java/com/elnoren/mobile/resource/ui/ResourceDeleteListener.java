/*
 * Confirm handler that deletes one resource from MyAndFriendsSubDataFragment. The row at the
 * captured position leaves the in-memory list, and the database row is deleted by the resource's
 * own owner, unit, key and catalog id. The cloud service is told when it is bound, and the cache
 * is stamped before the folders are refreshed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;

class ResourceDeleteListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener owner;
    final int position;
    final Resource resource;

    ResourceDeleteListener(MyAndFriendsSubDataFragment.ResourceActionListener listener, int position, Resource resource) {
        owner = listener;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.fragment.listView.resetItemState();
        // Removes by index, so position must still point at this resource when the dialog is
        // confirmed.
        owner.fragment.resourceList.remove(position);
        ResourceDao.getInstance(owner.fragment.activity).delete(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        owner.fragment.resourceAdapter.notifyDataSetChanged();
        if (owner.fragment.cloudService != null) {
            owner.fragment.cloudService.removeResource(resource);
        }
        RssCacheUtil.markChanged(owner.fragment.activity,System.currentTimeMillis());
        RssCacheUtil.markUpdated(owner.fragment.activity,System.currentTimeMillis());
        owner.fragment.refreshFolderIfChanged();
    }
}
