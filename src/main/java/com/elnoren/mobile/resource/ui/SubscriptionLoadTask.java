/*
 * Callback that appends loaded subscriptions to MoveFolderDialog's allResources and redraws its
 * adapter. Earlier entries are kept, and a null result changes nothing.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.TaskCallback;

import java.util.List;

class SubscriptionLoadTask extends TaskCallback {

    final MoveFolderDialog owner;

    SubscriptionLoadTask(MoveFolderDialog arg){
        owner = arg;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            @SuppressWarnings("unchecked")
            List<Resource> subs = (List<Resource>) result;
            owner.allResources.addAll(subs);
            owner.refreshAdapter();
        }
    }

}
