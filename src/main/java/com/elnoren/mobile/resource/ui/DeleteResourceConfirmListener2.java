/*
 * Deletes a resource after the user confirms. The row is removed from the list, the local database
 * and, if connected, the cloud service. Sync times are then stamped, folders refreshed, and the
 * removed row's subscription files deleted.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;

/**
 * OK Click with listener
 */
class DeleteResourceConfirmListener2 implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final int position;
    final Resource resource;

    DeleteResourceConfirmListener2(MyAndFriendsSubDataFragment.ResourceActionListener holder, int position, Resource resource) {
        this.holder = holder;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.fragment.listView.closeOpenedItems();
        // The row is read before removal so its catalog id and key can still be used for the file
        // deletion at the end. The database and cloud calls use the captured resource instead.
        Resource rs = holder.fragment.resourceList.get(position);
        holder.fragment.resourceList.remove(position);
        ResourceDao.getInstance(holder.fragment.activity).delete(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        holder.fragment.resourceAdapter.notifyDataSetChanged();
        if (holder.fragment.cloudService != null) {
            // The flag is true only when the content has a creator id equal to the current user
            // id. A null creator id gives false without calling equals.
            holder.fragment.cloudService.remove(resource, ResourceUtils.getCreatorId(resource.getContent()) != null && ResourceUtils.getCreatorId(resource.getContent()).equals(FanyaUserHelper.getUserId(holder.fragment.activity)));
        }
        RssCacheUtil.saveSyncTime(holder.fragment.activity, System.currentTimeMillis());
        RssCacheUtil.saveUpdateTime(holder.fragment.activity, System.currentTimeMillis());
        holder.fragment.refreshFolderIfChanged();
        // File deletion runs last, after the list, database, cloud service, timestamps and folders
        // have been updated.
        holder.fragment.deleteSubscriptFiles(rs.getCataid(), rs.getKey());
    }
}
