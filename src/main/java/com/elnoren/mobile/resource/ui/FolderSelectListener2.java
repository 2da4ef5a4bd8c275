/*
 * Moves a resource into the folder the user picks in MoveFolderDialog. It saves a moved copy
 * through ResourceDao, redraws the shelf, stamps the cache times, posts a toolbar event, and sends
 * a matching copy to the fragment's cloud service when one is present. Every step works on the
 * resource given to the constructor, and the shelf is refreshed at the end unless it is showing
 * history.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.util.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;

class FolderSelectListener2 implements MoveFolderDialog.FolderSelectedListener {
    final FolderShelfFragment.FolderItemListener host;
    final Resource resource;
    final UserInfo userInfo;

    FolderSelectListener2(FolderShelfFragment.FolderItemListener host, Resource resource, UserInfo userInfo) {
        this.host = host;
        this.resource = resource;
        this.userInfo = userInfo;
    }

    @Override
    public void onSelectedFolderId(long id, Resource resource) {
        // The original folder, owner and unit are kept so the new values apply only for the save
        // and are put back right after, leaving the in-memory resource shown by the adapter
        // unchanged.
        long originCfid = this.resource.getCfid();
        String originOwner = this.resource.getOwner();
        String originUnitId = this.resource.getUnitId();
        this.resource.setCfid(id);
        // For the local save, owner and unit come from the fragment's current account, while the
        // cloud copy below takes them from the userInfo passed in.
        this.resource.setOwner(host.fragment.getCurrentUser().getId());
        this.resource.setUnitId(host.fragment.getCurrentUser().getUnitId());
        ResourceDao.getInstance(host.fragment.activity).saveResource(this.resource);
        this.resource.setCfid(originCfid);
        this.resource.setOwner(originOwner);
        this.resource.setUnitId(originUnitId);
        host.fragment.adapter.notifyDataSetChanged();
        // Both the modify time and the update time are stamped with the current time of the move.
        RssCacheUtil.setLastModifyTime(host.fragment.activity, System.currentTimeMillis());
        RssCacheUtil.setLastUpdateTime(host.fragment.activity, System.currentTimeMillis());
        ToolbarEventBus.getInstance().post(1);
        if (host.fragment.cloudService != null) {
            // A fresh Resource carries only the fields listed here plus the new folder id, so the
            // cloud request does not depend on the restored local object.
            Resource tempResource = new Resource();
            tempResource.setCataid(this.resource.getCataid());
            tempResource.setCataName(this.resource.getCataName());
            tempResource.setKey(this.resource.getKey());
            tempResource.setTopsign(this.resource.getTopsign());
            tempResource.setContent(this.resource.getContent());
            tempResource.setOwner(this.userInfo.getId());
            tempResource.setUnitId(this.userInfo.getUnitId());
            tempResource.setCfid(id);
            tempResource.setSubscriberCnt(this.resource.getSubscriberCnt());
            tempResource.setPraiseCnt(this.resource.getPraiseCnt());
            tempResource.setId(this.resource.getId());
            tempResource.setOrder(this.resource.getOrder());
            host.fragment.cloudService.addResource(tempResource);
        }

        if (!host.fragment.isHistory) {
            host.fragment.refreshIfChanged();
        }
    }
}
