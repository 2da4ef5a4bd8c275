/*
 * Applies a loaded home resource list. The fragment's list is replaced, and the shared folder
 * entry is appended for logged-in users. The cache is updated, and a subscription sync starts when
 * none has started yet or the list is empty.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceSyncManager2;
import com.fanzhou.task.TaskListener;

import java.util.List;

class LoadResourcesTask extends TaskListener {
    final MyAndFriendsSubDataFragment fragment;

    LoadResourcesTask(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result leaves the list, cache and sync state untouched.
        if (result != null) {
            // Clear, refill and notify run under the class lock, so other code locking the same
            // class never sees a half-filled list.
            synchronized (MyAndFriendsSubDataFragment.class) {
                fragment.resourceList.clear();
                fragment.resourceList.addAll((List<Resource>) result);
                if (AccountManager.getInstance(fragment.activity).isLoggedIn()) {
                    fragment.resourceList.add(fragment.sharedFolderResource);
                }
                fragment.resourceAdapter.notifyDataSetChanged();
            }
            fragment.resourceCache.update(fragment.activity);
            // An empty list reopens the sync decision even after a sync has started, and forces it
            // through setForceSync before shouldSync is asked.
            if (!fragment.syncStarted || fragment.isEmptyList()) {
                if (fragment.isEmptyList()) {
                    ResourceSyncManager2.getInstance().setForceSync(fragment.activity, true);
                }
                if (ResourceSyncManager2.getInstance().shouldSync(fragment.activity)) {
                    fragment.syncStarted = true;
                    fragment.syncSubscribe();
                } else {
                    // When no sync is due, checkSync is called instead and syncStarted stays as it
                    // was.
                    ResourceSyncManager2.getInstance().checkSync(fragment.activity);
                }
            }
        }
    }
}
