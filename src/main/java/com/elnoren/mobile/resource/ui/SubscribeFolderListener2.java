/*
 * Subscribes a resource into the folder chosen in MoveFolderDialog. The resource is saved locally
 * unless already subscribed, then a toolbar event is posted and the main resources are reloaded.
 * The cloud copy is added if the cloud binder is bound, and a flower reload is scheduled.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.fanzhou.util.ToastUtils;

class SubscribeFolderListener2 implements MoveFolderDialog.FolderSelectedListener{

    final SubscriptionFragment.FolderActionListener outer;
    final Resource resource;

    SubscribeFolderListener2(SubscriptionFragment.FolderActionListener outer, Resource resource){
        this.outer = outer;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folderResource) {
        // The folder id is set on the object first. An already-subscribed resource is not saved,
        // so its stored row keeps its old folder.
        resource.setCfid(folderId);
        // 检测唯一性
        if (!ResourceDao.getInstance(outer.host.hostActivity).isSubscribed(
                resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
            ResourceDao.getInstance(outer.host.hostActivity).addResource(resource);
            if (outer.host.isAdded()) {
                ToastUtils.show(outer.host.hostActivity, R.string.add_subscription_success);
            }
        }
        ToolbarEventBus.getInstance().post(1);
        outer.host.loadMainResources();
        if (outer.host.cloudBinder != null) {
            outer.host.cloudBinder.addCloudResource(resource);
        }
        // The flower reload runs about 100 ms later on the list view's message queue.
        outer.host.listView.postDelayed(new DelayedRefreshRunnable(this), 100);
    }
}
