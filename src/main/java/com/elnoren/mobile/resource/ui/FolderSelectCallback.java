/*
 * Runs after the user picks a folder for a subscription. It stamps the resource with that folder
 * id and with the current user's id and unit, and posts a toolbar event. It stores the resource
 * locally unless an entry with the same owner, unit, key and category already exists. The
 * fragment's cloud service binder, when present, gets the resource whether or not it was inserted.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;

class FolderSelectCallback implements MoveFolderDialog.FolderSelectedListener {
    ResourceActionListener outer;
    Resource r;

    public FolderSelectCallback(ResourceActionListener outer, Resource r) {
        this.outer = outer;
        this.r = r;
    }

    @Override
    public void onSelectedFolderId(long selectedFolderId, Resource resource) {
        r.setCfid(selectedFolderId);
        r.setOwner(outer.fragment.getCurrentUser().getId());
        r.setUnitId(outer.fragment.getCurrentUser().getUnitId());
        ToolbarEventBus.getInstance().post(1);
        // Only a successful insert of a new entry stamps the subscribe change time and redraws the
        // list.
        if (!ResourceDao.getInstance(outer.fragment.activity).exists(r.getOwner(), r.getUnitId(), r.getKey(), r.getCataid())) {
            if (ResourceDao.getInstance(outer.fragment.activity).insert(r)) { // 保存此操作
                RssCacheUtil.setSubscribeChangeTime(outer.fragment.activity, System.currentTimeMillis());
                outer.fragment.adapter.notifyDataSetChanged();
            }
        }
        if (outer.fragment.cloudServiceBinder != null) {
            outer.fragment.cloudServiceBinder.addResource(r);
        }
    }
}
