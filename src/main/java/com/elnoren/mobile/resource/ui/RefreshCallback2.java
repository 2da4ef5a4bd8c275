/*
 * Ends a sync by clearing the fragment's syncing flag, then stamps the sync time only when ret is
 * true. The home resources are reloaded in both cases.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResLoadTask;
import com.elnoren.mobile.rss.cache.RssCacheUtil;

class RefreshCallback2 implements ResLoadTask.ResultListener {
    final MyAndFriendsSubDataFragment fragment;

    RefreshCallback2(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean ret) {
        fragment.syncing = false;
        if (ret) {
            RssCacheUtil.saveSyncTime(fragment.activity, System.currentTimeMillis());
        }
        fragment.loadHomeResources();
    }
}
