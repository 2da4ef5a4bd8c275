/*
 * Finishes a folder sync by clearing folderLoading. On success it saves the sync time and reloads
 * the main resources, and addResources(null, true) runs whether or not the sync succeeded.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResLoadTask;
import com.elnoren.mobile.rss.cache.RssCacheUtil;

class FolderSyncCallback implements ResLoadTask.ResultListener {

    final SubscriptionFragment host;

    FolderSyncCallback(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onResult(boolean syncSuccess) {
        host.folderLoading = false;
        if (syncSuccess) {
            RssCacheUtil.saveUpdateTime(host.hostActivity, System.currentTimeMillis());
            host.loadMainResources();
        }
        host.addResources(null, true);
    }

}
