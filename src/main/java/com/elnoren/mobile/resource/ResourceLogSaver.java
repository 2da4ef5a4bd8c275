/*
 * Records that the logged-in user opened a resource, as a history row in ResourceLogDao keyed by
 * user, catalog and resource key. Nothing is saved when no one is logged in or when the catalog is
 * not one of the four listed ones. A first visit inserts a row holding the resource as Gson JSON.
 * A repeat visit only refreshes the update time, so the stored JSON keeps the first snapshot.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

class ResourceLogSaver implements Runnable {
    final ResourceOpener owner;
    final Context context;
    final Resource resource;

    ResourceLogSaver(ResourceOpener owner, Context context, Resource resource) {
        this.owner = owner;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public void run() {
        if (!AccountManager.getInstance(this.context).isLoggedIn()) {
            return;
        }
        // Only resources of these catalogs are recorded in the history
        if (!((StringUtils.equals(this.resource.getCataid(), "100000001") || StringUtils.equals(this.resource.getCataid(), "100000006") || StringUtils.equals(this.resource.getCataid(), "100000005") || StringUtils.equals(this.resource.getCataid(), "100000002")))) {
            return;
        }
        UserInfo info = AccountManager.getInstance(this.context).getCurrentUser();
        // The lookup by user id, catalog and key decides between insert and update, so a repeat
        // visit doesn't add a second row from here.
        ResourceLog resourceLog = ResourceLogDao.getInstance(this.context).findByKey(info.getId(), this.resource.getCataid(), this.resource.getKey());
        if (resourceLog == null) {
            resourceLog = new ResourceLog();
            resourceLog.setUserId(info.getId());
            resourceLog.setCataid(this.resource.getCataid());
            resourceLog.setKey(this.resource.getKey());
            if (this.resource.getParent() == null && this.resource.getSubResource() == null) {
                resourceLog.setResourceJson(new Gson().toJson(this.resource));
            } else {
                // Serialize a copy without the parent and child links
                Resource subResource = new Resource();
                // The copy keeps the identifying fields, content, owner, unit, counts and order;
                // any other field of the original is absent from the stored JSON.
                subResource.setCataid(this.resource.getCataid());
                subResource.setCataName(this.resource.getCataName());
                subResource.setKey(this.resource.getKey());
                subResource.setTopsign(this.resource.getTopsign());
                subResource.setContent(this.resource.getContent());
                subResource.setOwner(this.resource.getOwner());
                subResource.setUnitId(this.resource.getUnitId());
                subResource.setCfid(this.resource.getCfid());
                subResource.setSubscriberCnt(this.resource.getSubscriberCnt());
                subResource.setPraiseCnt(this.resource.getPraiseCnt());
                subResource.setId(this.resource.getId());
                subResource.setOrder(this.resource.getOrder());
                resourceLog.setResourceJson(new Gson().toJson(subResource));
            }
            // Both branches stamp the current time, which ResourceLogDao.queryByUser sorts by to
            // list the newest 50 entries.
            resourceLog.setUpdateTime(System.currentTimeMillis());
            ResourceLogDao.getInstance(this.context).insert(resourceLog);
        } else {
            // An existing row keeps its stored JSON; only update_time changes, and update rewrites
            // the other columns with the values just read.
            resourceLog.setUpdateTime(System.currentTimeMillis());
            ResourceLogDao.getInstance(this.context).update(resourceLog);
        }
    }
}
