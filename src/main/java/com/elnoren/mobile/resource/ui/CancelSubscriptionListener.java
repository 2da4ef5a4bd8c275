/*
 * Handles the confirm button of the cancel-subscription dialog. The resource leaves its in-memory
 * list and the local database, and the list is refreshed. The cloud copy is removed when the cloud
 * binder is bound, and the saved update time is set to now.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.fanzhou.util.ToastUtils;

class CancelSubscriptionListener implements DialogInterface.OnClickListener {

    final SubscriptionFragment.FolderActionListener outer;
    final Resource resource;

    CancelSubscriptionListener(SubscriptionFragment.FolderActionListener outer, Resource resource){
        this.outer = outer;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.host.listView.closeItemMenu();
        // A resource not found in bookResources is taken to be in shareResources, and removing an
        // absent item from that list changes nothing.
        if (outer.host.bookResources.contains(resource)) {
            outer.host.bookResources.remove(resource);
        } else {
            outer.host.shareResources.remove(resource);
        }
        ResourceDao.getInstance(outer.host.hostActivity).deleteResource(
                resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        // The toast is shown only while the fragment is attached, but the later steps run either
        // way.
        if (outer.host.isAdded()) {
            ToastUtils.show(outer.host.hostActivity, R.string.cancel_subscription);
        }
        outer.host.refreshList();
        if (outer.host.cloudBinder != null) {
            outer.host.cloudBinder.removeCloudResource(resource);
        }
        RssCacheUtil.saveUpdateTime(outer.host.hostActivity, System.currentTimeMillis());
    }
}
