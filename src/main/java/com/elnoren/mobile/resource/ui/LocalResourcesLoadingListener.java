/*
 * Fills a DataLoader result in the background with the current user's stored resources from
 * ResourceDao.querySecondaryList, looked up by user id and unit id. The result always gets a
 * non-null list and status 1, even when no user is signed in.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.loader.Result;

import java.util.ArrayList;

/**
 * Loads everything the user keeps, in every folder, for the picker's search.
 */
class LocalResourcesLoadingListener implements DataLoader.OnLoadingListener {
    final ResourceSelectorFragment.LocalLoaderCallbacks callbacks;
    final Context context;

    LocalResourcesLoadingListener(ResourceSelectorFragment.LocalLoaderCallbacks callbacks, Context context) {
        this.callbacks = callbacks;
        this.context = context;
    }

    @Override
    public void onLoadingInBackground(DataLoader loader, Result result) {
        UserInfo user = AccountManager.getInstance(context).getCurrentUser();
        ArrayList<Resource> all = new ArrayList<Resource>();
        // With no signed-in user the list stays empty, and the status is still set to 1.
        if (user != null) {
            all.addAll(ResourceDao.getInstance(context).querySecondaryList(user.getId(), user.getUnitId()));
        }
        result.setData(all);
        result.setStatus(1);
    }
}
