/*
 * On confirm, removes a special shown by MyAndFriendsSubDataFragment. Open items are closed, the
 * row leaves the in-memory list and the local database, its downloaded files are deleted and the
 * list is redrawn. The server is told only when the fragment has a cloud service. Finally the
 * cache is marked changed and the folder view refreshed if needed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;

/**
 * Confirms removing a special: its creator deletes it, anyone else stops collecting it. The local
 * row and its downloaded package go first, then the server is told.
 */
class DeleteResourceListener2 implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener owner;
    final int position;
    final Resource resource;

    DeleteResourceListener2(MyAndFriendsSubDataFragment.ResourceActionListener owner, int position, Resource resource) {
        this.owner = owner;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyAndFriendsSubDataFragment fragment = owner.fragment;
        fragment.listView.closeOpenedItems();
        fragment.resourceList.remove(resource);
        // The database row is matched by the resource's owner, unit, key and cataid.
        ResourceDao.getInstance(fragment.activity).delete(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        fragment.deleteSubscriptFiles(resource.getCataid(), resource.getKey());
        fragment.resourceAdapter.notifyDataSetChanged();
        if (fragment.cloudService != null) {
            // The flag passed to remove is true only when the creator id read from the content
            // equals the current user's id. It is false when no creator id is found.
            String creator = ResourceUtils.parseContentId(resource.getContent());
            fragment.cloudService.remove(resource, creator != null && creator.equals(FanyaUserHelper.getFanyaUid(fragment.activity)));
        }
        RssCacheUtil.markChanged(fragment.activity, System.currentTimeMillis());
        fragment.refreshFolderIfChanged();
    }
}
