/*
 * Builds a new Resource from the tapped one's category, name, key and content, owned by the
 * current user and unit, and inserts it into the local database. Only a successful insert is
 * handed to ResourceCloudService.sendLater and stamps the RSS cache change time. The list redraws
 * either way.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;

/**
 * The add button of a special the user does not keep yet: it adds it to the top of his library,
 * here and on the server.
 */
class ViewOnClickAddOther implements View.OnClickListener {
    final ResourceListAdapter adapter;
    final Resource resource;

    ViewOnClickAddOther(ResourceListAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        UserInfo user = AccountManager.getInstance(adapter.context).getCurrentUser();
        // Working on a copy leaves the displayed resource untouched; only the copy carries the
        // user's owner and unit.
        Resource copy = new Resource();
        copy.setCataid(resource.getCataid());
        copy.setCataName(resource.getCataName());
        copy.setKey(resource.getKey());
        copy.setContent(resource.getContent());
        copy.setOwner(user.getId());
        copy.setUnitId(user.getUnitId());
        // cfid is set to -1 on the copy rather than taken from the source.
        copy.setCfid(-1);
        // When insert returns false, nothing is sent or stamped, so the server never receives a
        // row the device did not store.
        if (ResourceDao.getInstance(adapter.context).insert(copy)) {
            ResourceCloudService.sendLater(adapter.context, copy);
            RssCacheUtil.setChangeTime(adapter.context, System.currentTimeMillis());
        }
        adapter.notifyDataSetChanged();
    }
}
