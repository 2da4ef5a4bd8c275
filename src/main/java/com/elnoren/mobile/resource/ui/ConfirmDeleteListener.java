/*
 * Confirm handler for deleting a shared resource. It closes the open item menu, removes the
 * resource from shareResources and the local database, and refreshes the list. It then removes the
 * cloud copy if the cloud binder is bound and stamps the update time.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final SubscriptionFragment.FolderActionListener outer;
    final Resource resource;

    ConfirmDeleteListener(SubscriptionFragment.FolderActionListener outer, Resource resource){
        this.outer = outer;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.host.listView.closeItemMenu();
        // Only shareResources is searched here, while cancelling a subscription also checks
        // bookResources.
        outer.host.shareResources.remove(resource);
        ResourceDao.getInstance(outer.host.hostActivity).deleteResource(
                resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        outer.host.refreshList();
        if (outer.host.cloudBinder != null) {
            outer.host.cloudBinder.removeCloudResource(resource);
        }
        RssCacheUtil.saveUpdateTime(outer.host.hostActivity, System.currentTimeMillis());
    }
}
