/*
 * Loads the resources of one folder for a user and unit on a worker thread, then passes the folder
 * id and the list to each non-null hub data listener through onFolderResources.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.List;

class FolderResourceNotifier implements Runnable {

    final ResourceHub hub;
    final Context context;
    final UserInfo user;
    final long cataId;

    FolderResourceNotifier(ResourceHub hub, Context context, UserInfo user, long cataId) {
        this.hub = hub;
        this.context = context;
        this.user = user;
        this.cataId = cataId;
    }

    @Override
    public void run() {
        List<Resource> resources = ResourceDao.getInstance(context).queryByFolder(user.getId(), user.getUnitId(), cataId);
        // Only folder id -1 is reordered, and only the first match moves, with the rest keeping
        // their order; e.g. [a, b, z, c] where z's cataid is "0" becomes [z, a, b, c].
        if (cataId == -1) {
            // move the entry with cataid "0" to the front
            for (int i = 0; i < resources.size(); i++) {
                if (StringUtils.isEqual(resources.get(i).getCataid(), "0")) {
                    if (i != 0) {
                        resources.add(0, resources.remove(i));
                    }
                    break;
                }
            }
        }
        for (ResourceHub.DataListener dataListener : hub.dataListeners) {
            if (dataListener != null) dataListener.onFolderResources(cataId, resources);
        }
    }
}
