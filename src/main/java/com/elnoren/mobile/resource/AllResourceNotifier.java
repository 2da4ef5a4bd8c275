/*
 * Runs off the main thread: queries every stored resource for the given user and unit and passes
 * that one list to each non-null data listener registered on the hub, through onResources.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

class AllResourceNotifier implements Runnable {

    final ResourceHub hub;
    final Context context;
    final UserInfo user;

    AllResourceNotifier(ResourceHub hub, Context context, UserInfo user) {
        this.hub = hub;
        this.context = context;
        this.user = user;
    }

    @Override
    public void run() {
        List<Resource> resources = ResourceDao.getInstance(context).queryAll(user.getId(), user.getUnitId());
        for (ResourceHub.DataListener dataListener : hub.dataListeners) {
            if (dataListener != null) dataListener.onResources(resources);
        }
    }
}
