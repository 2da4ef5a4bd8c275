/*
 * Reads one folder's items for the current user and unit from the local ResourceDao on a
 * background thread. Nothing is cached: every start forces a fresh query.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the items of one folder of the user's library (args "folderId"; -1 is the top).
 */
public class FolderLoader extends AsyncTaskLoader<List<Resource>> {
    private final long folderId;

    public FolderLoader(Context context, Bundle args) {
        super(context);
        // Missing args and a missing "folderId" key both give -1, the top of the library.
        folderId = args == null ? -1L : args.getLong("folderId", -1L);
    }

    @Override
    protected void onStartLoading() {
        // Forcing a load on every start means a result is never reused; returning to the screen
        // always queries again.
        forceLoad();
    }

    @Override
    public List<Resource> loadInBackground() {
        UserInfo user = AccountManager.getInstance(getContext()).getCurrentUser();
        // With no signed-in user the loader returns an empty list rather than null.
        if (user == null) {
            return new ArrayList<Resource>();
        }
        return ResourceDao.getInstance(getContext()).queryByFolder(user.getId(), user.getUnitId(), folderId);
    }
}
