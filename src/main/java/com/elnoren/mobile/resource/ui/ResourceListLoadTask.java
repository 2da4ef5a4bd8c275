/*
 * Callback for loading the fragment's resource lists. Progress updates fill folders or
 * bookResources, and the final result fills shareResources and rebuilds the list.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.TaskCallback;

import java.util.List;

class ResourceListLoadTask extends TaskCallback {

    final SubscriptionFragment host;

    ResourceListLoadTask(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onUpdateProgress(Object result) {
        if (result != null) {
            @SuppressWarnings("unchecked")
            List<Resource> newFolders = (List<Resource>) result;
            // An empty update is skipped. The first item's catalogue id picks the target: a list
            // that starts with id 100000017 replaces folders, and any other list replaces
            // bookResources.
            if (!newFolders.isEmpty()) {
                if (newFolders.get(0).getCataid().equals("100000017")) {
                    host.folders.clear();
                    host.folders.addAll(newFolders);
                } else {
                    host.bookResources.clear();
                    host.bookResources.addAll(newFolders);
                }
                host.refreshList();
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // A null final result leaves the earlier shares in place.
        if (result != null) {
            @SuppressWarnings("unchecked")
            List<Resource> newShares = (List<Resource>) result;
            host.shareResources.clear();
            host.shareResources.addAll(newShares);
            host.rebuildList(true);
        }
    }

}
