/*
 * Callback for loading groups. When a result arrives, it replaces the fragment's groups with it,
 * hands them to resourceLoader and resourceAdapter, and redraws the list.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;

class RecommendLoadTask extends TaskCallback {

    final SubscriptionFragment host;

    RecommendLoadTask(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onPostExecute(Object result) {
        // bookLoading is cleared before the null check, so a null result resets it too.
        host.bookLoading = false;
        if (result != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Group> newBooks = (ArrayList<Group>) result;
            host.groups.clear();
            host.groups.addAll(newBooks);
            host.resourceLoader.setGroups(host.groups);
            host.resourceAdapter.setResources(host.groups);
            host.resourceAdapter.notifyDataSetChanged();
        }
    }

}
