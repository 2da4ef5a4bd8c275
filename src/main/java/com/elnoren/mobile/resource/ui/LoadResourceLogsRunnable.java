/*
 * Rebuilds the history shelf from locally stored resource logs. It reads the current user's logs
 * and turns each stored JSON string back into a Resource. It then posts a ShowResourceLogsRunnable
 * on the fragment's handler, and that runnable puts the list on screen.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.user.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

class LoadResourceLogsRunnable implements Runnable {
    final FolderShelfFragment fragment;

    LoadResourceLogsRunnable(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        // Nothing is read once the fragment has detached.
        if (!fragment.isAdded()) {
            return;
        }
        UserInfo owner = AccountManager.getInstance(fragment.activity).getCurrentUser();
        Gson gson = new Gson();
        List<ResourceLog> logs = ResourceLogDao.getInstance(fragment.activity).queryByUser(owner.getId());
        List<Resource> resources = new ArrayList<Resource>();
        for (ResourceLog log : logs) {
            // A log whose JSON fails to parse, or parses to null, is skipped, and the remaining
            // logs still load.
            try {
                Resource r = gson.fromJson(log.getResourceJson(), Resource.class);
                if (r != null) {
                    // Every restored entry gets cfid HISTORY_CFID, the id that the search and
                    // long-press handlers test for.
                    r.setCfid(FolderShelfFragment.HISTORY_CFID);
                    resources.add(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ShowResourceLogsRunnable showRunnable = new ShowResourceLogsRunnable(this, resources);
        fragment.handler.post(showRunnable);
    }
}
