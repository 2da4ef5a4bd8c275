/*
 * Looks up the current user's own stored copy of the tapped resource by key and category. It
 * deletes that copy from the local database, hands it to ResourceCloudService.removeLater, and
 * stamps the RSS cache change time. The list is then redrawn.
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
 * The add button of a special the user already keeps: it stops keeping it, here and on the
 * server.
 */
class ViewOnClickAdd implements View.OnClickListener {
    final ResourceListAdapter adapter;
    final int position;
    final Resource resource;

    ViewOnClickAdd(ResourceListAdapter adapter, int position, Resource resource) {
        this.adapter = adapter;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        UserInfo user = AccountManager.getInstance(adapter.context).getCurrentUser();
        // If the user no longer keeps the resource, for example after a second tap, nothing is
        // deleted or sent, and the list only redraws.
        Resource mine = ResourceDao.getInstance(adapter.context).getResource(user, resource.getKey(), resource.getCataid());
        if (mine != null) {
            ResourceDao.getInstance(adapter.context).delete(user.getId(), user.getUnitId(), resource.getKey(), resource.getCataid());
            ResourceCloudService.removeLater(adapter.context, mine);
            // The change time is stamped only when a row was actually deleted.
            RssCacheUtil.setChangeTime(adapter.context, System.currentTimeMillis());
        }
        adapter.notifyDataSetChanged();
    }
}
